/*
 * Builds the text comparison sub-view: one source table per side, each optionally wrapped with a
 * compare button, and a target table paired with a choice table inside a choice panel. Column cell
 * sets come from a TextTableColumnCellSetFactory that the base class creates through the lambda
 * passed to super. Row heights are kept equal in two places. Every source table is aligned row by
 * row with the others, and the target table with its choice table. Each listener is registered on
 * the master change notifier and run once immediately.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.filter.difference.AlwaysIncludeDifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.table.TableCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.targetpanel.ChoicePanel;
import com.mathworks.comparisons.gui.hierarchical.targetpanel.ChoiceTable;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.table.BaseTableSubComparisonUI;
import com.mathworks.comparisons.gui.util.DeferredChangeListener;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;
import com.mathworks.comparisons.gui.util.PureDeferredChangeListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.text.tree.LineComparatorFactory;
import com.mathworks.util.ResolutionUtils;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JTable;

public class TextDiffTableSubComparisonUI<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
        extends BaseTableSubComparisonUI<LineGroupedTextSnippet, T> {

    /**
     * This margin is scaled to screen resolution and applied to the source, target and choice
     * tables alike.
     */
    private static final int ROW_MARGIN = ResolutionUtils.scaleSize(4);
    /**
     * Only the target table is capped at this width; source tables pass Integer.MAX_VALUE instead.
     */
    private static final int TARGET_TEXT_COL_MAX_WIDTH = ResolutionUtils.scaleSize(140);

    /**
     * Filled only by createSourceTableUI, one entry per call; the initial capacity of 3 is just a
     * size hint.
     */
    private final Collection<JTable> fSourceTables;

    private final CompareActionFactory<LineGroupedTextSnippet, T> fCompareActionFactory;
    private final boolean fShowCompareButton;

    public TextDiffTableSubComparisonUI(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> masterChangeNotifier,
                                        UIServiceSet uiServiceSet,
                                        MergeUISideCustomization mergeUISideCustomization,
                                        final TableCellCustomization<LineGroupedTextSnippet, T> cellCustomization,
                                        CompareActionFactory<LineGroupedTextSnippet, T> compareActionFactory,
                                        boolean showCompareButton,
                                        final LineComparatorFactory lineComparatorFactory) {
        super(masterChangeNotifier, uiServiceSet, mergeUISideCustomization,
                (repaintNotifier, metricsListener) -> new TextTableColumnCellSetFactory<>(uiServiceSet,
                        cellCustomization, mergeUISideCustomization, masterChangeNotifier, metricsListener,
                        repaintNotifier, lineComparatorFactory));
        fCompareActionFactory = compareActionFactory;
        fSourceTables = new ArrayList<JTable>(3);
        fShowCompareButton = showCompareButton;

        initializeUI();
        // This is registered after initializeUI, and its runnable takes the first element of
        // fSourceTables. With an empty collection, iterator().next() throws
        // NoSuchElementException.
        addRowHeightSyncListener(masterChangeNotifier);
    }

    private void addRowHeightSyncListener(DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> changeNotifier) {
        final DeferredChangeListener listener = PureDeferredChangeListener.from(new Runnable() {
            @Override
            public void run() {
                // The row count comes from the first source table only. Each index up to that
                // count is then applied to every source table.
                int rowCount = fSourceTables.iterator().next().getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    // For example, if row i measures 16, 32 and 20 pixels in three tables, all
                    // three are set to 32, so the lines stay level across sides.
                    final int rowHeight = getMaximumRowHeight(i);
                    for (JTable table : fSourceTables) {
                        table.setRowHeight(i, rowHeight);
                    }
                }
            }

            private int getMaximumRowHeight(int aRowIndex) {
                // Starting at 0 means the result is the largest height any table reports for the
                // row.
                int maxRowHeight = 0;
                for (JTable table : fSourceTables) {
                    final int rowHeight = table.getRowHeight(aRowIndex);
                    if (rowHeight > maxRowHeight) {
                        maxRowHeight = rowHeight;
                    }
                }
                return maxRowHeight;
            }
        });
        changeNotifier.addListener(listener);
        // Running it once immediately with the current bundle aligns heights now instead of
        // waiting for the next change.
        listener.updateDeferred(changeNotifier.get());
    }

    @Override
    protected JComponent createTargetTableUI(UIServiceSet aUIServiceSet,
                                             DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> changeNotifier,
                                             MergeUISideCustomization mergeUISideCustomization,
                                             ColumnCellSet targetColumnCellSet) {
        TextDiffTableUI<LineGroupedTextSnippet, T> targetTextDiffTable = new TextDiffTableUI<>(mergeUISideCustomization.getTargetSide(),
                changeNotifier, targetColumnCellSet, TARGET_TEXT_COL_MAX_WIDTH);
        final JTable textDiffTable = targetTextDiffTable.getComponent();
        textDiffTable.setRowMargin(ROW_MARGIN);

        final SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>> bundle = changeNotifier.get();
        final MergeDiffComparison<LineGroupedTextSnippet, T> comparison = bundle.getComparison();
        final MergeDiffResult<LineGroupedTextSnippet, T> result = ComparisonUtils.getResultOrEmpty(comparison);
        final ChoiceTable<LineGroupedTextSnippet, T> choiceTable = new ChoiceTable<LineGroupedTextSnippet, T>(
                mergeUISideCustomization.getColors(), result.getMergeSet().getMergeController(),
                comparison, mergeUISideCustomization, aUIServiceSet, new AlwaysIncludeDifferenceFilter<T>());
        choiceTable.setRowMargin(ROW_MARGIN);
        // The choice panel holds the target text table and the choice table side by side and is
        // returned in place of the bare table.
        final JComponent choicePanel = new ChoicePanel<LineGroupedTextSnippet, T>(textDiffTable,
                choiceTable, changeNotifier, "textDiffPanel").getComponent();

        // Makes rows in both tables to be of the same height
        final DeferredChangeListener listener = PureDeferredChangeListener.from(new Runnable() {
            @Override
            public void run() {
                final int rowCount = textDiffTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    // getMaximumRowHeight is called twice per row. After the first set, the text
                    // row already holds the maximum, so the second call returns the same value.
                    // For example, with text 16 and choice 24, both rows end at 24.
                    textDiffTable.setRowHeight(i, getMaximumRowHeight(i));
                    choiceTable.setRowHeight(i, getMaximumRowHeight(i));
                }
            }

            private int getMaximumRowHeight(int aRowIndex) {
                final int textRowHeight = textDiffTable.getRowHeight(aRowIndex);
                final int choiceRowHeight = choiceTable.getRowHeight(aRowIndex);
                return textRowHeight < choiceRowHeight ? choiceRowHeight : textRowHeight;
            }
        });
        changeNotifier.addListener(listener);
        // An immediate run aligns the two tables for the current comparison, not only after the
        // next change.
        listener.updateDeferred(changeNotifier.get());

        return choicePanel;
    }

    @Override
    protected JComponent createSourceTableUI(ComparisonSide side,
                                             DeferredChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> changeNotifier,
                                             ColumnCellSet columnCellSet) {
        TextDiffTableUI<LineGroupedTextSnippet, T> sourceTable = new TextDiffTableUI<>(side, changeNotifier, columnCellSet,
                Integer.MAX_VALUE);
        sourceTable.setRowMargin(ROW_MARGIN);
        final JTable slaveTextDiffTable = sourceTable.getComponent();
        // The bare table is recorded even when a button panel is returned, so row-height sync
        // always reaches the table itself.
        fSourceTables.add(slaveTextDiffTable);
        if (fShowCompareButton) {
            return new SourceTableWithCompareButton<LineGroupedTextSnippet, T>(
                    slaveTextDiffTable, changeNotifier, fCompareActionFactory).getComponent();
        }
        return slaveTextDiffTable;
    }

}
