package com.mathworks.comparisons.gui.hierarchical.merge;

import com.jidesoft.grid.Row;
import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTreeTable;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionCellEditor;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionDiffState;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionDiffType;
import com.mathworks.comparisons.gui.table.NullSelectionModel;
import com.mathworks.util.ResolutionUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.collections15.Closure;
import org.apache.commons.lang.math.IntRange;

/**
 * Table-related helper methods
 */
public class TableUtils {

    /**
     * Cached pixel sizes, where 0 means not yet computed. volatile makes a computed value visible
     * across threads; two threads racing can at worst both compute it.
     */
    private static volatile int sUserActionColumnWidth = 0;
    private static volatile int sMinTableRowHeight = 0;

    private TableUtils() {
    }

    /**
     * Set the merge column width to match its contents for the given column
     * range. Render a merge control to measure the minimum width possible for
     * any merge button.
     */
    public static void setMergeColumnWidths(JTable table, IntRange columnRange) {

        // Only the first column of the range is measured, using a sample control state, and its
        // width is applied to every column in the range. Row 0 only serves as a rendering
        // argument.
        TableCellRenderer refRenderer = table.getCellRenderer(0, columnRange.getMinimumInteger());
        Component comp = refRenderer.getTableCellRendererComponent(table,
                                                                   new MergeControlState(true, true),
                                                                   false,
                                                                   false,
                                                                   0,
                                                                   columnRange.getMinimumInteger());

        // Lays out the component so its preferred size accounts for its children.
        comp.validate();
        int width = comp.getPreferredSize().width;

        for (int i = columnRange.getMinimumInteger(); i <= columnRange.getMaximumInteger(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            fixColumnWidth(makeOdd(width), column);
        }
    }

    /**
     * Even values round up by one: 40 becomes 41, while 41 stays 41.
     */
    private static int makeOdd(int n) {
        if (n % 2 == 0) {
            return n + 1;
        }
        return n;
    }

    /** Fix the width of a table column to a specified value */
    public static void fixColumnWidth(int width, TableColumn column) {
        // Min, preferred and max are equal, so neither the user nor a table resize can change the
        // width.
        column.setMinWidth(width);
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
    }

    /** Set the user action column width */
    public static void setUserActionColumnWidth(JTable table, int columnIndex) {
        final TableColumn rCol = table.getColumnModel().getColumn(columnIndex);
        int rColWidth = getUserActionColumnWidth();
        fixColumnWidth(rColWidth, rCol);
    }

    /**
     * Grab the width of the UserActionControl renderer
     */
    private static int getUserActionColumnWidth() {

        /*
         * Only compute the value the first time, thereafter return cached
         * value.
         */
        if (sUserActionColumnWidth == 0) {
            // Measured once with a CONFLICTED state and a no-op callback. The null table and
            // row/column 0 serve only for sizing.
            final UserActionCellEditor rEditor = new UserActionCellEditor(null);
            final UserActionDiffState emptyState = new UserActionDiffState(UserActionDiffType.CONFLICTED, false, new Closure<Boolean>() {
                @Override
                public void execute(Boolean input) {
                }
            });
            Component comp = rEditor.getTableCellEditorComponent(null, emptyState, false, 0, 0);
            sUserActionColumnWidth = makeOdd(comp.getPreferredSize().width);
        }
        return sUserActionColumnWidth;
    }
    
    /** Get source snippet to show */
    public static <S, T extends Difference<S>> S getSourceSnippetToShow(T diff,
                                                                        ComparisonSide side,
                                                                        DeletionPredicate<T> deletionPredicate) {
        return diff.getSnippet(getSourceSideToShow(diff, side, deletionPredicate));
    }
    
    /** Get source side to show */
    public static <S, T extends Difference<S>> ComparisonSide getSourceSideToShow(T diff,
                                                                                 ComparisonSide side,
                                                                                 DeletionPredicate<T> deletionPredicate) {
        // When the predicate reports a deletion on this side, the side holding the deleted content
        // is shown instead.
        return deletionPredicate.isDeletion(diff, side) ? deletionPredicate.getDeleted() : side;
    }

    /**
     * Paint delimiters between the merge columns. Meant to be called as part of
     * paintComponent()
     */
    public static void paintMergeColumnSeparators(JTable table, Graphics g, IntRange columnRange) {
        g.setColor(ThreeWayGUIUtil.TABLE_MERGE_COL_GRID_COLOR);
        int leftEdge;
        Insets insets = table.getInsets();
        for (int col = columnRange.getMinimumInteger(); col <= columnRange.getMaximumInteger(); col++) {
            // Right edge of the column. The line is drawn one pixel inside it and spans the
            // table's full height minus insets, not just the rows.
            leftEdge = table.getCellRect(0, col, true).x + table.getColumnModel().getColumn(col).getWidth();
            g.drawLine(leftEdge - 1, insets.top, leftEdge - 1, table.getSize().height - insets.bottom);
        }
    }

    /*
     * Minimum table row height is the larger of a scaled 16 and the height of a
     * rendered merge button.
     */
    public static int minRowHeight() {

        /*
         * Only compute the value the first time, thereafter return cached
         * value.
         */
        if (sMinTableRowHeight == 0) {
            // The button built below only needs a factory. It is never clicked, so the action can
            // be null.
            ChoiceActionFactory factory = new ChoiceActionFactory() {
                @Override
                public Action create(int row, int col) {
                    return null;
                }
            };
            RadioButtonTableCellComponent button = new RadioButtonTableCellComponent(factory, Color.RED, "");
            // For example, a scaled 16 of 16 and a button 22 high give 22. The icon colour and
            // text do not matter here.
            sMinTableRowHeight = Math.max(ResolutionUtils.scaleSize(16), button.getComponent().getPreferredSize().height);
        }
        return sMinTableRowHeight;
    }

    /**
     * Set each row's height to fit its tallest cell and return the widest
     * preferred cell width for each column.
     */
    public static Map<Integer, Integer> setRowHeightsGetColumnWidths(JTable table) {

        Map<Integer, Integer> columnWidths = new HashMap<Integer, Integer>(table.getColumnCount());
        for (int i = 0; i < table.getColumnCount(); i++) {
            columnWidths.put(i, 0);
        }

        for (int r = 0; r < table.getRowCount(); r++) {
            // Each row starts from the minimum, so no row is ever shorter than a merge button.
            int maxRowHeight = minRowHeight();
            for (int c = 0; c < table.getColumnCount(); c++) {
                Dimension dims = getPreferredCellSize(table, r, c);
                // Cells without a renderer are skipped. A column with no measured cells keeps
                // width 0.
                if (dims == null) {
                    continue;
                }

                int height = dims.height;
                if (maxRowHeight < height) {
                    maxRowHeight = height;
                }
                int width = dims.width;
                if (columnWidths.get(c) < width) {
                    columnWidths.put(c, width);
                }
            }
            // The row margin is added on top of the tallest cell.
            table.setRowHeight(r, maxRowHeight + table.getRowMargin());
        }

        return columnWidths;
    }

    public static Dimension getPreferredCellSize(JTable table, int row, int col) {
        TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
        if (cellRenderer == null) {
            return null;
        }
        // prepareRenderer loads the cell's value into the component, so the preferred size
        // reflects the actual content.
        Component comp = table.prepareRenderer(cellRenderer, row, col);
        return comp.getPreferredSize();
    }

    /** Get top-left point of an individual "row" on the diff tree */
    public static <S, T extends Difference<S> & Mergeable<S>> Point getPositionForRow(int rowIdx,
                                                                                      TargetTreeTable<S, T> treeTable) {
        // Only x is taken from the rectangle. y is summed from the individual row heights because
        // rows can differ in height.
        Rectangle rect = treeTable.getCellRect(rowIdx, 0, true);
        int y = 0;
        for (int i = 0; i < rowIdx; i++) {
            y += treeTable.getRowHeight(i);
        }
        // Offset below the row's top: the height of the renderer's top component for that row.
        final int SLOP = treeTable.getRendererTopComponentHeight(rowIdx);
        y += SLOP;
        Row row = treeTable.getRowAt(rowIdx);
        /* One extra indent is added beyond the row's level indent. */
        int x = rect.x + treeTable.getIndent(rowIdx) * (row.getLevel() + 1) + treeTable.getIndent();
        return new Point(x, y);
    }

    /**
     * Do a bunch of janky configuration of the JTable that are common blocks in
     * creating these JTables
     */
    public static void configureTableForDiffTree(JTable table) {
        // The empty area below the last row belongs to the table, so it gets the table's
        // background.
        table.setFillsViewportHeight(true);
        table.setTableHeader(null);
        
        /* No selection whatsover is requried */
        table.setCellSelectionEnabled(false);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        // Together with the flags above, this keeps cells from ever showing as selected.
        table.setSelectionModel(new NullSelectionModel());
        table.setVisible(true);
    }

    /** Update a tables cell renderers and cell editors using the given table model */
    public static void updateRenderersAndEditors(JTable table,
                                                 TableModel tableModel,
                                                 ColumnCellSet columnCellSet) {
        // Iterates the model's columns, so the column model must hold at least that many.
        int numColumns = tableModel.getColumnCount();
        for (int i = 0; i < numColumns; i++) {
            TableCellRenderer renderer = columnCellSet.getCellRenderer(i);
            TableCellEditor editor = columnCellSet.getCellEditor(i);
            final TableColumn column = table.getColumnModel().getColumn(i);
            column.setCellRenderer(renderer);
            column.setCellEditor(editor);
        }
    }
    
}
