/*
 * Passes each difference to every handler, in the order given, and all of them add to the same
 * set. A color added by two handlers appears once, and the set's own ordering decides the bar
 * order.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Gathers the bars of all the given handlers, in order, into one set.
 */
public class AggregatingColorBarHandler<S, T> implements ColorBarHandler<S, T> {

    private final List<ColorBarHandler<S, T>> fHandlers;

    @SafeVarargs
    public AggregatingColorBarHandler(final ColorBarHandler<S, T>... handlers) {
        fHandlers = Arrays.asList(handlers);
    }

    @Override
    public void addColors(final T difference, final Set<Color> colors) {
        for (ColorBarHandler<S, T> handler : fHandlers) {
            handler.addColors(difference, colors);
        }
    }
}
