package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.util.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders bar colors by the order of the named profile colors (each with its plain and rich
 * forms); other colors follow, by RGB value, so distinct colors never compare equal.
 */
abstract class ProfileColorComparator implements Comparator<Color> {

    private final List<Color> fOrder = new ArrayList<>();

    protected ProfileColorComparator(final ColorProfile profile, final String... colorNames) {
        for (String name : colorNames) {
            addColor(profile.getColor(name));
        }
    }

    protected final void addColor(final Color color) {
        if (color != null) {
            fOrder.add(color);
            fOrder.add(ColorUtils.getAlphaUnScaledColor(color, ColorUtils.RICH_FADE_ALPHA));
        }
    }

    @Override
    public int compare(final Color first, final Color second) {
        final int byRank = Integer.compare(rank(first), rank(second));
        return byRank != 0 ? byRank : Integer.compare(first.getRGB(), second.getRGB());
    }

    private int rank(final Color color) {
        final int index = fOrder.indexOf(color);
        return index < 0 ? fOrder.size() : index;
    }
}
