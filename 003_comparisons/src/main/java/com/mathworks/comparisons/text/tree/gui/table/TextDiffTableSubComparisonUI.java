/*
 * Lays out a text comparison as one source table per side, plus a target table paired with a
 * choice table, and keeps row heights aligned across them. The overridden factory methods supply
 * the pieces. createColumnCellSetFactory provides the renderers. createSourceTableUI builds each
 * source table and records it in fSourceTables, and createTargetTableUI builds the target and
 * choice pair with its own height listener. After initializeUI, the constructor registers a
 * listener that, on each comparison change, raises every row of every recorded source table to the
 * tallest height that row has in any of them.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.filter.difference.AlwaysIncludeDifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.TableRepaintNotifier;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSetFactory;
import com.mathworks.comparisons.gui.hierarchical.table.TableCellCustomization;
import com.mathworks.comparisons.gui.hierarchical.targetpanel.ChoicePanel;
import com.mathworks.comparisons.gui.hierarchical.targetpanel.ChoiceTable;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.table.BaseTableSubComparisonUI;
import com.mathworks.comparisons.gui.util.OnlyEDTUIDataChangeListener;
import com.mathworks.comparisons.gui.util.UIChangeNotifier;
import com.mathworks.comparisons.merge.AttachableMetricsListener;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.util.ResolutionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Table based {@link com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI} implementation for text comparisons.
 *
 * @param <T> difference type
 */
public class TextDiffTableSubComparisonUI<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> extends BaseTableSubComparisonUI<LineGroupedTextSnippet, T> {

    // Row margin used by the source, target and choice tables
    private static final int ROW_MARGIN = ResolutionUtils.scaleSize(4);
    /**
     * Source tables recorded by createSourceTableUI in creation order; the row-height listener
     * reads them, and the target table is never added here.
     */
    private Collection<JTable> fSourceTables;
    private final CompareActionFactory<LineGroupedTextSnippet, T> fCompareActionFactory;

    public TextDiffTableSubComparisonUI(UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> filteredComparisonNotifier,
                                        UIServiceSet services,
                                        MergeUISideCustomization<LineGroupedTextSnippet, T> uiCustomization,
                                        TableCellCustomization<LineGroupedTextSnippet, T> cellCustomization,
                                        CompareActionFactory<LineGroupedTextSnippet, T> compareActionFactory) {
        super(filteredComparisonNotifier, services, uiCustomization, cellCustomization);
        fCompareActionFactory = compareActionFactory;
        // Created before initializeUI so the list exists when source tables are recorded; it must
        // hold at least one table before the height listener first runs.
        fSourceTables = new ArrayList<JTable>(3);
        initializeUI();
        // Registered after initializeUI so the source tables it synchronizes have already been
        // recorded.
        addRowHeightSyncListener(filteredComparisonNotifier);
    }

    /**
     * Add a UI listener that synchronizes row heights on all the tables.
     *
     * @param filteredComparisonNotifier notifier of comparison changes
     */
    private void addRowHeightSyncListener(UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> filteredComparisonNotifier) {
        final OnlyEDTUIDataChangeListener heightListener = new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                // Row count comes from the first recorded table; iterator().next() throws
                // NoSuchElementException if no source table was recorded.
                JTable firstTable = fSourceTables.iterator().next();
                for (int i=0; i<firstTable.getRowCount(); ++i) {
                    // Example: if row 3 is 16 pixels high in one table and 20 in another, both are
                    // set to 20; heights only grow or stay, since each is set to the maximum of
                    // the current values.
                    int maxRowHeight = getMaximumRowHeight(i);
                    for (Iterator<JTable> iter = fSourceTables.iterator(); iter.hasNext(); )
                        iter.next().setRowHeight(i, maxRowHeight);
                }
            }

            private int getMaximumRowHeight(int i) {
                int maxRowHeight = 0;
                for (Iterator<JTable> iter = fSourceTables.iterator(); iter.hasNext(); ) {
                    JTable tbl = iter.next();
                    int currHeight = tbl.getRowHeight(i);
                    if (currHeight > maxRowHeight)
                        maxRowHeight = currHeight;
                }

                return maxRowHeight;
            }
        };

        // Each later change to the filtered comparison re-runs the sync over all recorded tables.
        filteredComparisonNotifier.addListener(heightListener);
        heightListener.updateOnEDT(null); // Don't need any info from a notification here.
    }

    @Override
    protected ColumnCellSetFactory createColumnCellSetFactory(
        UIServiceSet uiServiceSet, TableCellCustomization<LineGroupedTextSnippet, T> cellCustomization,
        MergeUISideCustomization<LineGroupedTextSnippet, T> uiCustomization,
        UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> filteredTableNotifier,
        AttachableMetricsListener metricsListener,
        TableRepaintNotifier tableRepaintNotifier) {
        // Supplies the text-specific factory that decides per side whether a target or a source
        // cell set is built.
        return new TextTableColumnCellSetFactory<>(uiServiceSet, cellCustomization, uiCustomization, filteredTableNotifier,
            metricsListener, tableRepaintNotifier);


    }

    @Override
    protected JComponent createTargetTableUI(UIServiceSet uiServiceSet,
                                             UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> filteredComparisonNotifier,
                                             MergeUISideCustomization<LineGroupedTextSnippet, T> uiCustomization,
                                             ColumnCellSet cellRendererSet) {

        final JTable textDiffTable = new TextDiffTableUI<>(uiCustomization.getTargetSide(), filteredComparisonNotifier, cellRendererSet).getComponent();
        // Same margin as the source and choice tables, so their rows line up.
        textDiffTable.setRowMargin(ROW_MARGIN);

        // The merge controller for the choice table comes from this result, looked up once when
        // the target UI is built rather than on each change.
        MergeDiffResult comparison = ComparisonUtils.getResultOrEmpty(filteredComparisonNotifier.get().getComparison());
        final ChoiceTable<LineGroupedTextSnippet, T, MergeDiffResult<LineGroupedTextSnippet, T>> choiceTable = new ChoiceTable<>(
            uiCustomization.getColors(), comparison.getMergeSet().getMergeController(), uiCustomization,
            uiServiceSet, new AlwaysIncludeDifferenceFilter<T>());
        choiceTable.setRowMargin(ROW_MARGIN);

        // Both tables go into one ChoicePanel, and its component, not the bare target table, is
        // what this method returns.
        final JComponent choicePanel = new ChoicePanel<>(textDiffTable, choiceTable,
            filteredComparisonNotifier, "textDiffPanel").getComponent();

        final OnlyEDTUIDataChangeListener heightListener = new OnlyEDTUIDataChangeListener() {
            @Override
            protected void changed() {
                // Only the target and choice tables are paired here; the target is not
                // synchronized with the source tables.
                int rowCount = textDiffTable.getRowCount();
                for (int i = 0;i < rowCount;++i) {
                    int maxRowHeight = getMaximumRowHeight(i);
                    textDiffTable.setRowHeight(i, maxRowHeight);
                    choiceTable.setRowHeight(i, maxRowHeight);
                }
            }

            private int getMaximumRowHeight(int i) {
                // A tie keeps the text table's height; example: text 18 and choice 22 make both
                // rows 22.
                return textDiffTable.getRowHeight(i) < choiceTable.getRowHeight(i) ? choiceTable.getRowHeight(i)
                    : textDiffTable.getRowHeight(i);
            }
        };

        // Runs on each filtered comparison change, and once right away below, so the pair starts
        // aligned.
        filteredComparisonNotifier.addListener(heightListener);
        heightListener.updateOnEDT(null); // Don't need any info from a notification here.
        return choicePanel;
    }

    @Override
    protected JComponent createSourceTableUI(
        ComparisonSide comparisonSide,
        UIChangeNotifier<SubUIInstanceData<MergeDiffComparison<LineGroupedTextSnippet, T>>> filteredComparisonNotifier,
        ColumnCellSet columnRendererSet) {
        final TextDiffTableUI textDiffTableUI = new TextDiffTableUI<>(
            comparisonSide, filteredComparisonNotifier, columnRendererSet);

        // Setting the margin through the wrapper also reloads the table, through
        // TextDiffTableUI.setRowMargin.
        textDiffTableUI.setRowMargin(ROW_MARGIN);
        JTable table = textDiffTableUI.getComponent();
        // Recording the table is what enrolls it in the constructor's row-height sync; a source
        // table not added here keeps its own heights.
        fSourceTables.add(table);

        // The returned component is this compare-button wrapper around the table, not the table
        // itself.
        final SourceTableWithCompareButton<LineGroupedTextSnippet, T> sourceTableWithCompareButton = new SourceTableWithCompareButton<>(
            table,
            filteredComparisonNotifier,
            fCompareActionFactory);

        return sourceTableWithCompareButton.getComponent();
    }
}
