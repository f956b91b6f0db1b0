/*
 * Presents a ParameterTable as a Swing component for one comparison side and keeps it current. A
 * closure loads the comparison's result, or an empty one, into the table and revalidates it. That
 * closure is registered as a deferred change listener and also run once at once with the
 * notifier's current data. This way the table is filled before any change arrives.
 */
package com.mathworks.comparisons.gui.hierarchical.param;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.table.ParameterTable;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.JComponent;

import org.apache.commons.collections15.Closure;

public class ParameterTableUI<S, T extends Difference<S> & Mergeable<S>> implements ComponentBuilder {
    /**
     * Built with the given column cells and difference filter; it is both the component returned
     * and the target of every update.
     */
    private final ParameterTable<S, T> fParameterTable;

    public ParameterTableUI(ComparisonSide side, DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>>
            deferredChangeNotifier, ColumnCellSet columnCellSet, DifferenceFilter<T> differenceFilter) {
        fParameterTable = new ParameterTable<S, T>(columnCellSet, differenceFilter);
        // The name is prefixed with the side's component ID, so tables for different sides get
        // distinct names.
        fParameterTable.setName(GUIUtil.getComponentIDForSide(side) + "ParameterTable");
        final Closure<SubUIInstanceData<MergeDiffComparison<S, T>>> updateParameterTable = new
                Closure<SubUIInstanceData<MergeDiffComparison<S, T>>>() {
                    @Override
                    public void execute(SubUIInstanceData<MergeDiffComparison<S, T>> instanceData) {
                        MergeDiffComparison<S, T> comparison = instanceData.getComparison();
                        MergeDiffResult<S, T> result = ComparisonUtils.getResultOrEmpty(comparison);
                        fParameterTable.updateResult(result);
                        // Validation follows the update so the table lays out its changed
                        // contents.
                        fParameterTable.validate();
                    }
                };
        // The listener handles later changes.
        deferredChangeNotifier.addListener(PureDeferredChangeListener.from(updateParameterTable));
        // The first fill happens here; without this call the table would stay empty until the
        // notifier first reports a change.
        updateParameterTable.execute(deferredChangeNotifier.get());
    }

    @Override
    public JComponent getComponent() {
        return fParameterTable;
    }
}
