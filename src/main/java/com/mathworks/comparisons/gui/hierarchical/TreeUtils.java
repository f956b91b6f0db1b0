package com.mathworks.comparisons.gui.hierarchical;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.commons.collections15.Closure;

/**
 * Painting helpers shared by the trees and tables of the comparison window.
 */
public class TreeUtils {

    private static final Color DELETION_LINE_COLOR = new Color(64, 64, 64);
    private static final Color NODE_SUBCOMPONENT_BACKGROUND = new Color(232, 232, 232);

    private TreeUtils() {
    }

    /**
     * Runs the painting closure with the given graphics made translucent by the alpha (0 to 1),
     * then restores the graphics. Closures may paint with that same graphics object rather than
     * the argument they are handed: both are the same.
     */
    public static void paintFaded(Graphics g, Closure<Graphics> painter, float alpha) {
        if (!(g instanceof Graphics2D)) {
            painter.execute(g);
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Composite original = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        try {
            painter.execute(g2);
        } finally {
            g2.setComposite(original);
        }
    }

    /**
     * Strikes through the area with a horizontal line at its middle.
     */
    public static void paintDeletionLine(Graphics g, Rectangle area) {
        Color original = g.getColor();
        g.setColor(DELETION_LINE_COLOR);
        int y = area.y + area.height / 2;
        g.drawLine(area.x, y, area.x + area.width - 1, y);
        g.setColor(original);
    }

    /**
     * Background of the part of a selected row that holds a sub-comparison's components.
     */
    public static Color getNodeSubcomponentTreeBackgroundColor() {
        return NODE_SUBCOMPONENT_BACKGROUND;
    }
}
