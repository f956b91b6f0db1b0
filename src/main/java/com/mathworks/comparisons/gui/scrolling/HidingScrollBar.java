package com.mathworks.comparisons.gui.scrolling;

import java.awt.Graphics;

import javax.swing.JScrollBar;

/**
 * A vertical scroll bar that keeps its width but paints only its background, thumb and arrows
 * left out, while everything is in view. A scroll pane can then show it always, so its viewport
 * keeps the same width whether or not the content overflows.
 */
public class HidingScrollBar extends JScrollBar {

    public HidingScrollBar() {
        super(VERTICAL);
    }

    @Override
    public void paint(Graphics g) {
        if (getMaximum() - getMinimum() > getVisibleAmount()) {
            super.paint(g);
        } else if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
