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
 * Static sizing and setup helpers for merge tables. Two measured sizes are cached in static
 * fields, where 0 means not yet measured.
 */
public class TableUtils {
    /**
     * volatile so a cached width is visible across threads. There is no lock, so concurrent first
     * calls may each measure and store.
     */
    private static volatile int sUserActionColumnWidth = 0;
    private static volatile int sMinTableRowHeight = 0;

    private TableUtils() {
    }

    /**
     * Renders the first cell of the merge column range with both merge buttons enabled and fixes
     * the width of every column in the range to that cell's preferred width (made odd).
     */
    public static void setMergeColumnWidths(JTable table, IntRange mergeColumnIndexRange) {
        // choose merge control state with both buttons enabled for the width calculation
        final MergeControlState all = new MergeControlState(true, true);

        // temp is needed as there are possibly three columns that we need to set the size of
        final Component temp = table.getCellRenderer(0, mergeColumnIndexRange.getMinimumInteger())
                .getTableCellRendererComponent(table, all, false, false, 0, mergeColumnIndexRange.getMinimumInteger());

        // Validate the temp component before measuring it
        temp.validate();

        // Only the first column of the range is measured. Every column in the range gets that same
        // width.
        final int tempColumnWidth = temp.getPreferredSize().width;
        for (int i = mergeColumnIndexRange.getMinimumInteger(); i <= mergeColumnIndexRange.getMaximumInteger(); i++) {
            final TableColumn column = table.getColumnModel().getColumn(i);
            // Example: a preferred width of 40 fixes every merge column at 41.
            TableUtils.fixColumnWidth(makeOdd(tempColumnWidth), column);
        }
    }

    /**
     * Rounds an even value up by one, so 40 becomes 41 and 41 stays 41. This cannot overflow
     * because the largest int is odd.
     */
    private static int makeOdd(int value) {
        if (value % 2 == 0) {
            return value + 1;
        } else {
            return value;
        }
    }

    /**
     * Enforces the width of a column to be width pixels
     *
     * @param width
     * @param column whose width will be fixed
     */
    public static void fixColumnWidth(int width, final TableColumn column) {
        // Setting min, preferred and max to one value pins the column, so neither auto-resize nor
        // the user can change its width.
        column.setMinWidth(width);
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
    }

    public static void setUserActionColumnWidth(JTable table, int columnIndex) {
        final TableColumn column = table.getColumnModel().getColumn(columnIndex);
        TableUtils.fixColumnWidth(getUserActionColumnWidth(), column);
    }

    /**
     * Measured once from a conflicted user-action editor and shared by every table. A later font
     * or scale change is not picked up.
     */
    private static int getUserActionColumnWidth() {
        if (sUserActionColumnWidth == 0) {
            final UserActionCellEditor useraction = new UserActionCellEditor(null);
            final Component temp = useraction.getTableCellEditorComponent(null, new UserActionDiffState(UserActionDiffType.CONFLICTED, false, new Closure<Boolean>() {
                @Override
                public void execute(Boolean in) {
                }
            }), false, 0, 0);

            // Example: a preferred width of 30 is cached as 31.
            sUserActionColumnWidth = makeOdd(temp.getPreferredSize().width);
        }
        return sUserActionColumnWidth;
    }

    public static <S, T extends Difference<S>> S getSourceSnippetToShow(T diff, ComparisonSide side, DeletionPredicate predicate) {
        return diff.getSnippet(getSourceSideToShow(diff, side, predicate));
    }

    /**
     * Returns the requested side unless the predicate reports a deletion on it. In that case it
     * returns the side the predicate names as deleted, so the snippet comes from there.
     */
    public static <S, T extends Difference<S>> ComparisonSide getSourceSideToShow(T diff, ComparisonSide side, DeletionPredicate predicate) {
        ComparisonSide result = side;
        if (predicate.isDeletion(diff, side)) {
            result = predicate.getDeleted();
        }
        return result;
    }

    /**
     * Draws line separators between the columns with the indices mergeColumnsIndexRange
     */
    public static void paintMergeColumnSeparators(JTable table, Graphics graphics, IntRange mergeColumnsIndexRange) {
        graphics.setColor(ThreeWayGUIUtil.TABLE_MERGE_COL_GRID_COLOR);
        final Insets insets = table.getInsets();
        for (int i = mergeColumnsIndexRange.getMinimumInteger(); i <= mergeColumnsIndexRange.getMaximumInteger(); i++) {
            // The right edge of column i is its left x plus its width. Row 0's rect is used only
            // for x. The line is drawn at x - 1 so it falls in column i's last pixel rather than
            // the next column's first.
            final int x = table.getCellRect(0, i, true).x + table.getColumnModel().getColumn(i).getWidth();
            graphics.drawLine(x - 1, insets.top, x - 1, table.getSize().height - insets.bottom);
        }
    }

    /**
     * Returns the minimum row height (in pixels) derived from either the scalable scaleSize of an
     * integer or the preferred height of a radio button, whichever is larger.
     */
    public static int minRowHeight() {
        // Cached after the first call. scaleSize(16) is a floor, so the height is never below
        // scaled 16 even if the radio button is shorter.
        if (sMinTableRowHeight == 0) {
            final RadioButtonTableCellComponent temp =
                    new RadioButtonTableCellComponent(new ChoiceActionFactory() {
                        @Override
                        public Action create(int lineNumber, int choice) {
                            return null;
                        }
                    }, Color.RED, "");

            // Example: if scaleSize(16) gives 32 and the radio button wants 28, rows are at least
            // 32 high.
            sMinTableRowHeight =
                    Math.max(ResolutionUtils.scaleSize(16), (int) temp.getComponent().getPreferredSize().getHeight());
        }
        return sMinTableRowHeight;
    }

    /**
     * Goes through every row of the table, finds a preferred cell size for every cell in the row,
     * and determines the preferred width for every column in the column and sets the row height
     * appropriately.
     *
     * @param table         whose rows and columns are to be adjusted
     */
    public static Map<Integer, Integer> setRowHeightsGetColumnWidths(JTable table) {
        // Every column is seeded with 0 so the get below never returns null and the unboxing in
        // the comparison cannot throw.
        final Map<Integer, Integer> colWidths =
                new HashMap<Integer, Integer>(table.getColumnCount());

        for (int i = 0; i < table.getColumnCount(); i++) {
            colWidths.put(i, 0);
        }

        for (int row = 0; row < table.getRowCount(); row++) {
            // Starting from the minimum means a row never ends up shorter than minRowHeight(),
            // even when every cell is smaller or has no renderer.
            int preferredRowHeight = minRowHeight();

            for (int column = 0; column < table.getColumnCount(); column++) {
                final Dimension preferredCellSize = getPreferredCellSize(table, row, column);

                // A cell without a renderer gives null. It then affects neither the row height nor
                // the column width.
                if (preferredCellSize != null) {
                    final int cellHeight = (int) preferredCellSize.getHeight();
                    if (preferredRowHeight < cellHeight) {
                        preferredRowHeight = cellHeight;
                    }

                    final int cellWidth = (int) preferredCellSize.getWidth();
                    if (colWidths.get(column) < cellWidth) {
                        colWidths.put(column, cellWidth);
                    }
                }
            }

            // The row margin is added on top of the tallest cell. Example: cells up to 20 high
            // with margin 1 give a row height of 21.
            table.setRowHeight(row, preferredRowHeight + table.getRowMargin());
        }

        // Widths are only collected, not applied to the columns. They are keyed by view column
        // index.
        return colWidths;
    }

    public static Dimension getPreferredCellSize(JTable table, int row, int column) {
        final TableCellRenderer renderer = table.getCellRenderer(row, column);
        if (renderer == null) return null;
        // prepareRenderer loads this cell's value into the renderer, so the size reflects the
        // actual content.
        final Component c = table.prepareRenderer(renderer, row, column);
        return c.getPreferredSize();
    }

    public static <S, T extends Difference<S> & Mergeable<S>> Point getPositionForRow(final int line,
                                                                                     final TargetTreeTable<S, T> targetTable) {
        final Rectangle cellRect = targetTable.getCellRect(line, 0, true);
        int rowHeightSum = 0;
        // y is the sum of each row above, because rows can have different heights after
        // setRowHeightsGetColumnWidths.
        for (int i = 0; i < line; i++) {
            rowHeightSum += targetTable.getRowHeight(i);
        }

        //Because of the height of the top-most component this is not as simple as tableRow * getRowHeight. It really is quite complicated!
        final int rowOffset = targetTable.getRendererTopComponentHeight(line);
        final Row tableRow = targetTable.getRowAt(line);
        // Example: cell x 0, indent(line) 10, level 2 and base indent 5 give x = 0 + 10 * 3 + 5 =
        // 35.
        return new Point(cellRect.x + targetTable.getIndent(line) * (tableRow.getLevel() + 1) + targetTable.getIndent(), rowHeightSum + rowOffset);
    }

    /**
     * Configures the given {@link JTable} for the diff tree: no table header, no grid, and not
     * user-configurable cell selection.
     */
    public static void configureTableForDiffTree(JTable table) {
        table.setFillsViewportHeight(true);
        table.setTableHeader(null);
        table.setCellSelectionEnabled(false);
        table.setShowGrid(false);
        // Zero spacing makes cells abut. Merge column separators are painted by
        // paintMergeColumnSeparators instead of a grid.
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setSelectionModel(new NullSelectionModel());
        table.setVisible(true);
    }

    public static void updateRenderersAndEditors(JTable table, TableModel model, ColumnCellSet columnCellSet) {
        // Loops over the model's column count. The column model must hold at least that many
        // columns or getColumn throws.
        for (int colIndex = 0, columnCount = model.getColumnCount(); colIndex < columnCount; colIndex++) {
            final TableCellRenderer cellRenderer = columnCellSet.getCellRenderer(colIndex);
            final TableCellEditor cellEditor = columnCellSet.getCellEditor(colIndex);

            final TableColumn column = table.getColumnModel().getColumn(colIndex);
            column.setCellRenderer(cellRenderer);
            column.setCellEditor(cellEditor);
        }

    }
}
