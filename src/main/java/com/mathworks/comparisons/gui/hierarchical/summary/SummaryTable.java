/*
 * Builds a read-only JTable over a SummaryTableModel of one MergeMetrics, with no grid, selection
 * or focus. Its header and body are put into a border-layout panel by hand. Each column gets its
 * own grey header label, reused for every paint. Column widths come from the header text widths,
 * after which the type column is widened to a fixed width. The type column draws its icon and
 * description through TypeRenderer, and the count columns show their values centred.
 */
package com.mathworks.comparisons.gui.hierarchical.summary;

import com.mathworks.comparisons.gui.hierarchical.resources.GUIResources;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The merge summary of one set of metrics: a row per kind of change (icon and name), with its
 * unresolved and resolved counts, under a header row.
 */
public class SummaryTable implements ComponentBuilder {

    /**
     * Unscaled pixels; this class scales them, and SummaryPanel uses the raw value for its title
     * inset.
     */
    public static final int TYPE_COL_LEFT_PADDING = 5;
    public static final Color HEADER_COLOR = new Color(242, 242, 242);

    /**
     * Resource keys of the header texts, indexed by column; the constructor walks the columns by
     * this array, so its length must match the model's column count.
     */
    private static final String[] COLUMN_KEYS = {"summary.column.type", "summary.column.unresolved", "summary.column.resolved"};

    private final JPanel fPanel = new MJPanel(new BorderLayout());
    private final JTable fTable;

    public SummaryTable(MergeMetrics metrics, String name) {
        fTable = new JTable(new SummaryTableModel(metrics));
        fTable.setName(name + "SummaryTable");
        fTable.setShowGrid(false);
        // No grid and zero spacing make neighbouring cells touch, so each row reads as one band.
        fTable.setIntercellSpacing(new Dimension(0, 0));
        fTable.setRowSelectionAllowed(false);
        fTable.setFocusable(false);
        // Rows are at least 18 pixels scaled to the screen resolution, or the table's default
        // height if that is taller.
        fTable.setRowHeight(Math.max(fTable.getRowHeight(), ResolutionUtils.scaleSize(18)));
        fTable.getTableHeader().setReorderingAllowed(false);
        for (int column = 0; column < COLUMN_KEYS.length; column++) {
            TableColumn tableColumn = fTable.getColumnModel().getColumn(column);
            tableColumn.setHeaderValue(GUIResources.getString(COLUMN_KEYS[column]));
            tableColumn.setHeaderRenderer(createHeaderRenderer(column));
            // Width is the header label's preferred width plus 8 scaled pixels; row -1 asks for a
            // header cell. For example, a header label 60 pixels wide at unit scaling gives a
            // column width of 68.
            tableColumn.setPreferredWidth(tableColumn.getHeaderRenderer().getTableCellRendererComponent(
                    fTable, tableColumn.getHeaderValue(), false, false, -1, column).getPreferredSize().width
                    + ResolutionUtils.scaleSize(8));
        }
        fTable.getColumnModel().getColumn(SummaryTableModel.TYPE_COLUMN).setCellRenderer(new TypeRenderer());
        DefaultTableCellRenderer countRenderer = new DefaultTableCellRenderer();
        countRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        fTable.getColumnModel().getColumn(SummaryTableModel.UNRESOLVED_COLUMN).setCellRenderer(countRenderer);
        fTable.getColumnModel().getColumn(SummaryTableModel.RESOLVED_COLUMN).setCellRenderer(countRenderer);
        // Replaces the header-based width the loop set for the type column.
        fTable.getColumnModel().getColumn(SummaryTableModel.TYPE_COLUMN).setPreferredWidth(ResolutionUtils.scaleSize(240));
        // Taken after all widths are set, so the preferred viewport size covers every column and
        // row.
        fTable.setPreferredScrollableViewportSize(fTable.getPreferredSize());

        fPanel.setName(name);
        // A JTable shows its header only inside a JScrollPane, so here the header is added above
        // the table by hand.
        fPanel.add(fTable.getTableHeader(), BorderLayout.NORTH);
        fPanel.add(fTable, BorderLayout.CENTER);
    }

    /**
     * The one label is shared by every paint of the column's header, and the lambda only swaps its
     * text. The type header is left-aligned like the type names below it, and the count headers
     * are centred.
     */
    private static TableCellRenderer createHeaderRenderer(int column) {
        JLabel label = new MJLabel();
        label.setOpaque(true);
        label.setBackground(HEADER_COLOR);
        label.setHorizontalAlignment(column == SummaryTableModel.TYPE_COLUMN ? SwingConstants.LEFT : SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(2, ResolutionUtils.scaleSize(TYPE_COL_LEFT_PADDING), 2, 2));
        return (table, value, isSelected, hasFocus, row, col) -> {
            label.setText(String.valueOf(value));
            return label;
        };
    }

    @Override
    public JComponent getComponent() {
        return fPanel;
    }

    /**
     * Type-column values are SummaryTableModel.Type; a null value gives a blank cell with no icon.
     */
    private static class TypeRenderer extends DefaultTableCellRenderer {
        @Override
        protected void setValue(Object value) {
            SummaryTableModel.Type type = (SummaryTableModel.Type) value;
            setIcon(type == null ? null : type.getIcon());
            setText(type == null ? "" : type.getDescription());
        }

        /**
         * Keeps the left padding whatever border the table asks for.
         */
        @Override
        public void setBorder(Border border) {
            // DefaultTableCellRenderer sets a focus or no-focus border on every render, and this
            // override discards it.
            super.setBorder(BorderFactory.createEmptyBorder(0, ResolutionUtils.scaleSize(TYPE_COL_LEFT_PADDING), 0, 0));
        }
    }
}
