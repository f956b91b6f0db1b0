/*
 * Paints its whole area in one color, or paints nothing when the color is null.
 */
package com.mathworks.comparisons.gui.hierarchical.nodecolor;

import com.mathworks.util.ResolutionUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A thin horizontal bar in one color, shown under a side's heading.
 */
public class ColorBar extends JComponent {

    /**
     * Four pixels scaled for the screen by ResolutionUtils; the preferred width of 0 leaves the
     * width to the layout.
     */
    public static final int HEIGHT = ResolutionUtils.scaleSize(4);

    private final Color fColor;

    public ColorBar(final Color color) {
        fColor = color;
        setPreferredSize(new Dimension(0, HEIGHT));
    }

    @Override
    protected void paintComponent(final Graphics g) {
        if (fColor != null) {
            g.setColor(fColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
