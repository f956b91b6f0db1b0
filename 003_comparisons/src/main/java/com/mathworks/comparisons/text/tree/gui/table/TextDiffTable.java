/*
 * A Swing table, confined to the event dispatch thread, that shows one row per difference of a
 * diff result through a two-column model, using renderers from the supplied column cell set. Each
 * update replaces the differences, rebuilds the model and renderers, moves the repaint listener
 * onto the new differences, and resizes rows and columns to fit the rendered content.
 */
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
 * Presentation for table with source details.
 */
@ThreadCheck(access = OnlyEDT.class)
public class TextDiffTable<S extends TextSnippet, T extends Difference<S> & Mergeable<S>> extends JTable {

    private final AttachableUIListener fDifferenceListener;
    private final ColumnCellSet fDiffColumnCellSet;
    /**
     * A copy of the latest result's differences that backs the current model; it is cleared and
     * refilled on every update.
     */
    private final List<T> fDifferences = new ArrayList<T>();

    public TextDiffTable(ComparisonSide side, ColumnCellSet diffColumnCellSet) {
        fDifferenceListener = new AttachableUIListener(new RepaintOnDifferenceChange(this));
        fDiffColumnCellSet = diffColumnCellSet;
        TableUtils.configureTableForDiffTree(this);
        addMouseMotionListener(new EditOnMouseOverListener(this, new IntRange(1, 1)));
        setName(GUIUtil.getComponentIDForSide(side) + "TextDiffTable");
    }

    public void update(DiffResult<S, T> differences) {
        // Detached before the list changes so that the old differences no longer drive repaints;
        // it is reattached to the new ones once the model and renderers are in place.
        fDifferenceListener.detach();
        fDifferences.clear();
        Iterables.addAll(fDifferences, differences.getDifferences());
        TextTableModel<S, T> textTableModel = new TextTableModel<S, T>(fDifferences);
        setModel(textTableModel);
        TableUtils.updateRenderersAndEditors(this, textTableModel, fDiffColumnCellSet);
        fDifferenceListener.attach(differences.getDifferences());

        setRowHeightsAndColWidths();
    }

    private void setRowHeightsAndColWidths() {
        // The returned map is keyed by column index and must contain keys 0 and 1, or the unboxing
        // below throws NullPointerException.
        Map<Integer, Integer> colWidth = TableUtils.setRowHeightsGetColumnWidths(this);

        TableColumn firstColumn = getColumnModel().getColumn(0);
        // This is 20 pixels scaled to the screen resolution, added to each column's measured width
        // as padding.
        int extraPixels = ResolutionUtils.scaleSize(20);
        int width = colWidth.get(0) + extraPixels;
        setColumnWidth(firstColumn, width);
        // Set the max width to be the same, so that the width is fixed
        firstColumn.setMaxWidth(width);


        TableColumn secondColumn = getColumnModel().getColumn(1);
        // Unlike the first column, this column gets no maximum, so it can grow wider than its
        // measured width.
        setColumnWidth(secondColumn, colWidth.get(1) + extraPixels);
    }

    private static void setColumnWidth(TableColumn column, int width) {
        column.setMinWidth(width);
        column.setPreferredWidth(width);
    }
}
