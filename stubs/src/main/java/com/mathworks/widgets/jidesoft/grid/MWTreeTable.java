// Stand-in for the host's tree table: a JTable over a TreeTableModel that draws column 0 as a tree (indent, handles, lines).
package com.mathworks.widgets.jidesoft.grid;

import com.jidesoft.grid.CellPainter;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleProvider;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A TreeTableModel given to setModel is shown through a SortableTreeTableModel (getModel() returns the
 * wrapper). Clicking a row's handle calls toggleRow. With setRowAutoResizes(true) every row gets the height
 * from calculateRowHeight after each model change.
 */
public class MWTreeTable extends JTable {
    private static final int INDENT = 16;

    private CellStyleProvider fCellStyleProvider;
    private Color fTreeLineColor;
    private boolean fRowAutoResizes;
    private boolean fDoubleClickEnabled = true;
    private CellWrapper fWrapper;

    public MWTreeTable() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                Row treeRow = getRowAt(row);
                if (treeRow == null || convertColumnIndexToModel(column) != 0) {
                    return;
                }
                int x = e.getX() - getCellRect(row, column, false).x;
                int handle = treeRow.getLevel() * getIndent(row);
                boolean onHandle = x >= handle && x < handle + getIndent(row);
                if (onHandle || (fDoubleClickEnabled && e.getClickCount() == 2)) {
                    toggleRow(treeRow);
                }
            }
        });
    }

    @Override
    public void setModel(TableModel model) {
        TableModel old = getModel();
        saveTableRowSettings(false);
        // An editor left open would go on showing a cell of the old model.
        if (isEditing()) {
            removeEditor();
        }
        if (model instanceof TreeTableModel) {
            model = new SortableTreeTableModel<>((TreeTableModel<?>) model);
        }
        super.setModel(model);
        if (old instanceof SortableTreeTableModel && old != model) {
            ((SortableTreeTableModel<?>) old).dispose();
        }
        loadTableRowSettings(false);
    }

    /** Hook around a model change; this stand-in keeps no row settings. */
    protected void saveTableRowSettings(boolean keepSelection) {
    }

    /** Hook around a model change; this stand-in keeps no row settings. */
    protected void loadTableRowSettings(boolean keepSelection) {
    }

    private TreeTableModel<?> treeModel() {
        TableModel model = getModel();
        return model instanceof SortableTreeTableModel ? ((SortableTreeTableModel<?>) model).getActualModel() : null;
    }

    /** The tree row shown at the index, or null. */
    public Row getRowAt(int row) {
        TreeTableModel<?> model = treeModel();
        return model == null ? null : model.getRowAt(row);
    }

    /** The index the row is shown at, or -1. */
    public int getRowIndex(Row row) {
        TreeTableModel<?> model = treeModel();
        return model == null ? -1 : model.getRowIndex(row);
    }

    public void expandRow(int row, boolean expand) {
        Row treeRow = getRowAt(row);
        if (treeRow instanceof ExpandableRow) {
            treeModel().expandRow((ExpandableRow) treeRow, expand);
        }
    }

    public void expand(int row) {
        expandRow(row, true);
    }

    public void collapse(int row) {
        expandRow(row, false);
    }

    /** Flips the row's expansion; returns whether the row could expand. */
    protected boolean toggleRow(Row row) {
        if (!(row instanceof ExpandableRow)) {
            return false;
        }
        treeModel().expandRow((ExpandableRow) row, !((Expandable) row).isExpanded());
        return true;
    }

    public void scrollRowToVisible(int row) {
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    public void setDoubleClickEnabled(boolean enabled) {
        fDoubleClickEnabled = enabled;
    }

    public boolean isShowTreeLines() {
        return false;
    }

    public void setTreeLineColor(Color color) {
        fTreeLineColor = color;
    }

    public Color getTreeLineColor() {
        return fTreeLineColor != null ? fTreeLineColor : Color.GRAY;
    }

    /** Width of one tree level. */
    public int getIndent() {
        return INDENT;
    }

    public int getIndent(Row row) {
        return getIndent();
    }

    public int getIndent(int row) {
        return getIndent(getRowAt(row));
    }

    /** Height, within a row, of the line from a node's handle to its content. */
    public int getHorizontalLegPosition(int rowHeight) {
        return rowHeight / 2;
    }

    public void setCellStyleProvider(CellStyleProvider provider) {
        fCellStyleProvider = provider;
        repaint();
    }

    public void setRowAutoResizes(boolean autoResizes) {
        fRowAutoResizes = autoResizes;
        resizeRows();
    }

    /** The tallest preferred height of the row's renderers. */
    protected int calculateRowHeight(int row) {
        int height = 1;
        for (int column = 0; column < getColumnCount(); column++) {
            height = Math.max(height, prepareRenderer(getCellRenderer(row, column), row, column).getPreferredSize().height);
        }
        return height;
    }

    /** The renderer that draws a cell's content; in column 0 the tree is drawn around it. */
    public TableCellRenderer getActualCellRenderer(int row, int column) {
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return convertColumnIndexToModel(column) == 0 ? getActualCellRenderer(row, column) : super.getCellRenderer(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component content = super.prepareRenderer(renderer, row, column);
        boolean tree = convertColumnIndexToModel(column) == 0 && getRowAt(row) != null;
        CellStyle style = fCellStyleProvider == null ? null : fCellStyleProvider.getCellStyleAt(getModel(), row, column);
        CellPainter underlay = style == null ? null : style.getUnderlayCellPainter();
        if (!tree && underlay == null) {
            return content;
        }
        if (fWrapper == null) {
            fWrapper = new CellWrapper();
        }
        fWrapper.set(content, row, column, getValueAt(row, column), underlay, tree ? getRowAt(row) : null);
        return fWrapper;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (fRowAutoResizes) {
            resizeRows();
        }
    }

    private void resizeRows() {
        if (!fRowAutoResizes) {
            return;
        }
        for (int row = 0; row < getRowCount(); row++) {
            int height = Math.max(1, calculateRowHeight(row));
            if (getRowHeight(row) != height) {
                setRowHeight(row, height);
            }
        }
    }

    /** Paints the cell style's underlay, then for column 0 the tree, then the content right of its handle. */
    private final class CellWrapper extends JComponent {
        private Component fContent;
        private int fRow;
        private int fColumn;
        private Object fValue;
        private CellPainter fUnderlay;
        private Row fTreeRow;

        void set(Component content, int row, int column, Object value, CellPainter underlay, Row treeRow) {
            if (fContent != content) {
                removeAll();
                add(content);
                fContent = content;
            }
            fRow = row;
            fColumn = column;
            fValue = value;
            fUnderlay = underlay;
            fTreeRow = treeRow;
        }

        private int offset() {
            return fTreeRow == null ? 0 : (fTreeRow.getLevel() + 1) * getIndent(fTreeRow);
        }

        @Override
        public void doLayout() {
            fContent.setBounds(offset(), 0, Math.max(0, getWidth() - offset()), getHeight());
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = fContent.getPreferredSize();
            return new Dimension(size.width + offset(), size.height);
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (fUnderlay != null) {
                fUnderlay.paint(g, MWTreeTable.this, fRow, fColumn, new Rectangle(0, 0, getWidth(), getHeight()), fValue);
            }
            if (fTreeRow != null) {
                paintTree(g);
            }
        }

        private void paintTree(Graphics g) {
            int indent = getIndent(fTreeRow);
            int level = fTreeRow.getLevel();
            int leg = getHorizontalLegPosition(getHeight());
            int handleX = level * indent + indent / 2;
            if (isShowTreeLines()) {
                g.setColor(getTreeLineColor());
                Row ancestor = fTreeRow;
                for (int l = level - 1; l >= 0 && ancestor.getParent() instanceof Row; l--) {
                    Row parent = (Row) ancestor.getParent();
                    if (l == level - 1 || !isLastChild(ancestor)) {
                        int x = l * indent + indent / 2;
                        g.drawLine(x, 0, x, l == level - 1 && isLastChild(fTreeRow) ? leg : getHeight());
                    }
                    ancestor = parent;
                }
                if (level > 0) {
                    g.drawLine(handleX - indent, leg, handleX - 4, leg);
                }
            }
            if (fTreeRow instanceof Expandable && ((Expandable) fTreeRow).isExpandable()) {
                g.setColor(Color.WHITE);
                g.fillRect(handleX - 4, leg - 4, 8, 8);
                g.setColor(Color.DARK_GRAY);
                g.drawRect(handleX - 4, leg - 4, 8, 8);
                g.drawLine(handleX - 2, leg, handleX + 2, leg);
                if (!((Expandable) fTreeRow).isExpanded()) {
                    g.drawLine(handleX, leg - 2, handleX, leg + 2);
                }
            }
        }

        private boolean isLastChild(Row row) {
            if (!(row.getParent() instanceof Expandable)) {
                return true;
            }
            java.util.List<?> siblings = row.getParent().getChildren();
            return siblings.isEmpty() || siblings.get(siblings.size() - 1) == row;
        }
    }
}
