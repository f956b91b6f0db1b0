/*
 * Builds a new TreeSet with the comparator on each call, lets the handler chain fill it, and
 * returns it read-only. The bars are sorted by the comparator, not by the order the handlers add
 * them. Two colors the comparator calls equal are kept only once.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections15.Transformer;

/**
 * Runs a color bar chain for a difference and returns its bars, ordered by the comparator.
 */
public class ColorBarTransformer<S, T> implements Transformer<T, Set<Color>> {

    private final ColorBarHandler<S, T> fHandler;
    private final Comparator<Color> fComparator;

    public ColorBarTransformer(final ColorBarHandler<S, T> handler, final Comparator<Color> comparator) {
        fHandler = handler;
        fComparator = comparator;
    }

    @Override
    public Set<Color> transform(final T difference) {
        final Set<Color> colors = new TreeSet<>(fComparator);
        fHandler.addColors(difference, colors);
        return Collections.unmodifiableSet(colors);
    }
}
