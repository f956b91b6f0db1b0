package com.mathworks.comparisons.gui.hierarchical.color;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * A handler that colors the differences its rule applies to and leaves all others to the handler
 * it decorates, for both the row color and the color bars.
 */
public abstract class CombinedHandler<S, T> {

    protected abstract boolean colorAppliesToDifference(T difference);

    protected abstract Color getMyColor(T difference);

    protected abstract Color getMyBarColor(T difference);

    public Transformer<T, Color> decorate(final Transformer<T, Color> successor) {
        return difference -> colorAppliesToDifference(difference)
                ? getMyColor(difference)
                : successor.transform(difference);
    }

    public ColorBarHandler<S, T> decorate(final ColorBarHandler<S, T> successor) {
        return (T difference, Set<Color> colors) -> {
            if (colorAppliesToDifference(difference)) {
                colors.add(getMyBarColor(difference));
            } else {
                successor.addColors(difference, colors);
            }
        };
    }
}
