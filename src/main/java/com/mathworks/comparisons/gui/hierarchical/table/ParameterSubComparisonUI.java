/*
 * Assembles the parameter tables of a merge comparison view on top of BaseTableSubComparisonUI. It
 * gives the base class a lambda that takes a repaint notifier and a metrics listener and builds a
 * ParameterColumnCellSetFactory. It then stores the row filter and calls initializeUI. The two
 * overridden hooks build the table components: each source side gets a plain ParameterTableUI,
 * while the target side puts its ParameterTableUI and a ChoiceTable inside a ChoicePanel. Both
 * hooks pass the same filter, so every table hides the same differences.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.gui.hierarchical.param.ParameterTableUI;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.targetpanel.ChoicePanel;
import com.mathworks.comparisons.gui.hierarchical.targetpanel.ChoiceTable;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.table.BaseTableSubComparisonUI;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.function.Function;

import javax.swing.JComponent;

public class ParameterSubComparisonUI<S, T extends Difference<S> & Mergeable<S>> extends BaseTableSubComparisonUI<S, T> {

    private final DifferenceFilter<T> fParameterTableUIFilter;

    /**
     * Constructor.
     * @param localUIData originally, this data is local to the UI
     * @param services    not local to the UI
     * @param ui          the actual configuration values for the instance
     */
    public ParameterSubComparisonUI(final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> localUIData,
                                    final UIServiceSet services,
                                    final MergeUISideCustomization ui,
                                    TableCellCustomization<S, T> tableCellCustomization,
                                    DifferenceFilter<T> parameterTableUIFilter,
                                    Function<S, NameValuePair> snippetToNameValue) {
        // The lambda captures constructor parameters, not fields, so it works even if the base
        // class calls it before fParameterTableUIFilter is assigned.
        super(localUIData, services, ui,
              (tableRepaintNotifier, metricsListener) -> new ParameterColumnCellSetFactory<S, T>(services, tableCellCustomization, ui,
                                                                                                 localUIData, metricsListener,
                                                                                                 tableRepaintNotifier, snippetToNameValue)
             );
        // Set before initializeUI is called; both table hooks read this field, so it must be in
        // place before anything triggers them.
        fParameterTableUIFilter = parameterTableUIFilter;
        initializeUI();
    }

    @Override
    protected JComponent createTargetTableUI(final UIServiceSet services,
                                             final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> localUIData,
                                             final MergeUISideCustomization ui,
                                             final ColumnCellSet cellSet) {
        // The target table is always built for ui.getTargetSide(), not for a side passed to the
        // hook.
        JComponent tablePane = new ParameterTableUI<S, T>(ui.getTargetSide(), localUIData, cellSet, fParameterTableUIFilter).getComponent();

        // The comparison and its merge controller are read once, when the target UI is built, and
        // handed to the ChoiceTable.
        final MergeDiffComparison<S, T> mergeDiffComparison = localUIData.get().getComparison();
        MergeDiffResult<S, T> mergeDiffResult = ComparisonUtils.getResultOrEmpty(mergeDiffComparison);
        ChoiceTable<S, T> choiceTable = new ChoiceTable<S, T>(ui.getColors(),
                                                              mergeDiffResult.getMergeSet().getMergeController(),
                                                              mergeDiffComparison, ui, services,
                                                              fParameterTableUIFilter);
        // The last argument is the name string given to the panel; the parameter table and the
        // choice table are combined inside it.
        ChoicePanel<S, T> choicePanel = new ChoicePanel<S, T>(tablePane, choiceTable,
                                                              localUIData, "parameterTablePanel");

        return choicePanel.getComponent();
    }

    @Override
    protected JComponent createSourceTableUI(final ComparisonSide side,
                                             final DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<S, T>>> localUIData,
                                             final ColumnCellSet cellSet) {
        // Source sides get only the parameter table, with no choice table beside it.
        return new ParameterTableUI<S, T>(side, localUIData, cellSet, fParameterTableUIFilter).getComponent();
    }

}
