package com.mathworks.comparisons.text.tree.gui.table;

import com.google.common.collect.Iterables;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.merge.EditOnMouseOverListener;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.table.AttachableUIListener;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.table.RepaintOnDifferenceChange;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.util.ResolutionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.math.IntRange;

/**
 * Simple table which shows lines of text with substring differences highlighted (or with wrapping
 * indicators).
 */
@ThreadCheck(access = OnlyEDT.class)
public class TextDiffTable<S extends TextSnippet, T extends Difference<S> & Mergeable<S>>
        extends JTable {

    private final AttachableUIListener fDifferenceListener;

    private final ColumnCellSet fDiffColumnCellSet;
    private final int fMaxTextColumnWidth;

    private final List<T> fDifferences = new ArrayList<T>();

    /**
     * Create a table to display differences with a single side.
     *
     * @param side side to use when creating display names for this table.
     * @param columnCellSet a set of table cell customizations
     * @param maxTextColumnWidth the maximum width of the text column
     */
    public TextDiffTable(ComparisonSide side, ColumnCellSet columnCellSet, int maxTextColumnWidth) {
        fDifferenceListener = new AttachableUIListener(new RepaintOnDifferenceChange(this));
        fDiffColumnCellSet = columnCellSet;
        fMaxTextColumnWidth = maxTextColumnWidth;

        TableUtils.configureTableForDiffTree(this);
        addMouseMotionListener(new EditOnMouseOverListener(this, new IntRange(1, 1)));

        setName(GUIUtil.getComponentIDForSide(side) + "TextDiffTable");
    }

    /**
     * Updates the contents to contain the differences from a new comparison result.
     *
     * @param result the new comparison result
     */
    public void update(DiffResult<S, T> result) {
        // The listener is detached before the list is replaced and attached again to the new
        // differences. This way repaints follow only the current result.
        fDifferenceListener.detach();
        fDifferences.clear();
        // The model reads this same list, which is emptied and refilled on every update.
        Iterables.addAll(fDifferences, result.getDifferences());
        TextTableModel<S, T> textTableModel = new TextTableModel<>(fDifferences);
        setModel(textTableModel);
        TableUtils.updateRenderersAndEditors(this, textTableModel, fDiffColumnCellSet);
        fDifferenceListener.attach(result.getDifferences());
        setRowHeightsAndColWidths();
    }

    private void setRowHeightsAndColWidths() {
        // Use widest row cell and widest text column cell for sizes.
        Map<Integer, Integer> columnNumToWidthsMap = TableUtils.setRowHeightsGetColumnWidths(this);

        // Max width allowed.
        TableColumn lineIndicatorColumn = getColumnModel().getColumn(TextTableModel.LINE_NUMBER_COLUMN);
        // The padding is scaled for the screen resolution. A widest indicator cell of 30 gives a
        // 50 pixel column at a scale of 1.
        final int cellPadding = ResolutionUtils.scaleSize(20);
        final int lineIndicatorColumnWidth = columnNumToWidthsMap.get(TextTableModel.LINE_NUMBER_COLUMN) + cellPadding;
        setColumnWidth(lineIndicatorColumn, lineIndicatorColumnWidth);
        // Minimum, preferred and maximum are all equal, so the indicator column keeps a fixed
        // width.
        lineIndicatorColumn.setMaxWidth(lineIndicatorColumnWidth);

        // restrain the text column so its width does not exceed the maximum text column width.
        TableColumn textColumn = getColumnModel().getColumn(TextTableModel.TEXT_COLUMN);
        final int maxColumnWidth = columnNumToWidthsMap.get(TextTableModel.TEXT_COLUMN) + cellPadding;
        // The content width is capped at fMaxTextColumnWidth. For example, 300+20 with a cap of
        // 140 gives 140, and Integer.MAX_VALUE leaves the content width as is. The maximum is not
        // set here.
        final int colWidthToUse = Math.min(fMaxTextColumnWidth, maxColumnWidth);
        setColumnWidth(textColumn, colWidthToUse);
    }

    /**
     * Minimum and preferred are the same, so the column is never laid out narrower than the given
     * width.
     */
    private static void setColumnWidth(TableColumn tableColumn, int width) {
        tableColumn.setMinWidth(width);
        tableColumn.setPreferredWidth(width);
    }

}
