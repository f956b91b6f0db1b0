/*
 * Shows a text comparison as a Swing table and keeps it in step with a deferred notifier of sub-UI
 * data. The constructor builds a TextDiffTable for one side, registers a listener, and renders the
 * notifier's current value right away. After that, each notification or row-margin change runs
 * updateUI. updateUI reads the merge result from the comparison, passes it to the table and
 * revalidates the component.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.widgets.ComponentBuilder;

import javax.swing.JTable;

import org.apache.commons.collections15.Closure;

public class TextDiffTableUI<S extends TextSnippet, T extends Difference<S> & Mergeable<S>>
    implements ComponentBuilder {

    private final TextDiffTable<S, T> fTextDiffTable;
    private final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> fComparisonNotifier;

    public TextDiffTableUI(final ComparisonSide comparisonSide,
                           final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> comparisonNotifier ,
                           final ColumnCellSet cellSet,
                           final int maxTextColumnWidth) {
        fTextDiffTable = new TextDiffTable<>(comparisonSide, cellSet, maxTextColumnWidth);
        fComparisonNotifier = comparisonNotifier;
        // The listener is added before the first render, so every later change in the notifier
        // value goes through updateUI.
        fComparisonNotifier.addListener(PureDeferredChangeListener.from((Closure<SubUIInstanceData<MergeDiffComparison<S,T>>>)
            data -> updateUI(data)));
        // This draws the notifier's current value at once, so the table is not left empty until
        // the first change arrives.
        updateUI(fComparisonNotifier.get());
    }

    private void updateUI(final SubUIInstanceData<MergeDiffComparison<S, T>> subUIInstanceData) {
        // getResultOrEmpty is used so the table always gets a MergeDiffResult to show, rather than
        // a missing one, when the comparison has no result.
        final MergeDiffResult<S, T> mergeDiffResult = ComparisonUtils.getResultOrEmpty(subUIInstanceData.getComparison());
        fTextDiffTable.update(mergeDiffResult);
        // Validating after the table's contents change makes Swing lay the component out again.
        getComponent().validate();
    }

    public void setRowMargin(final int margin) {
        fTextDiffTable.setRowMargin(margin);
        // The current comparison is re-applied so the rows are rebuilt with the new margin, which
        // would otherwise apply only on the next notifier change.
        updateUI(fComparisonNotifier.get());
    }

    @Override
    public JTable getComponent() {
        return fTextDiffTable;
    }
}
