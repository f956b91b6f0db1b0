package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.util.ResolutionUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Paints one narrow vertical stripe per color, side by side from the left edge, over the full
 * height. It serves as a child component or as a stamp: tree and table painters set its bounds
 * to a row and call {@link #paintComponent(Graphics)} with their own graphics, so without a
 * parent it paints at its bounds.
 */
public class StripedColorPanel extends JPanel {

    private static final int STRIPE_WIDTH = ResolutionUtils.scaleSize(4);

    private List<Color> fColors = Collections.emptyList();

    public StripedColorPanel() {
        setOpaque(false);
    }

    public void setColors(final Set<Color> colors) {
        fColors = colors == null ? Collections.<Color>emptyList() : new ArrayList<>(colors);
        invalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(STRIPE_WIDTH * fColors.size(), super.getPreferredSize().height);
    }

    @Override
    public void paintComponent(final Graphics g) {
        final boolean stamp = getParent() == null;
        final int x = stamp ? getX() : 0;
        final int y = stamp ? getY() : 0;
        final Color original = g.getColor();
        for (int i = 0; i < fColors.size(); i++) {
            g.setColor(fColors.get(i));
            g.fillRect(x + i * STRIPE_WIDTH, y, STRIPE_WIDTH, getHeight());
        }
        g.setColor(original);
    }
}
