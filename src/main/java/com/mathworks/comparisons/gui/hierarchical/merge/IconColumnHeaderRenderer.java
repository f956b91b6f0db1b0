/*
 * Renders header cells with one shared label whose look is set once in the constructor; each
 * render only puts in the icon the subclass returns for that column.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.mwswing.MJLabel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A column header showing only an icon, centered, with a line in the border color at its right
 * and bottom.
 */
public abstract class IconColumnHeaderRenderer implements TableCellRenderer {

    /**
     * One label serves every header cell, so each call overwrites the icon on the component
     * returned by the previous call.
     */
    private final JLabel fLabel = new MJLabel();

    protected IconColumnHeaderRenderer(Color borderColor) {
        fLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fLabel.setOpaque(true);
        fLabel.setBackground(Color.WHITE);
        // The matte insets are 0, 0, 1, 1 (top, left, bottom, right), so neighboring headers draw
        // one dividing line between them, not two.
        fLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, borderColor));
    }

    protected abstract Icon getIcon(int column);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        fLabel.setIcon(getIcon(column));
        return fLabel;
    }
}
