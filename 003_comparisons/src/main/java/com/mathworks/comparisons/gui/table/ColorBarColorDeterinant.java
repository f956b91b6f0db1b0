/*
 * Chooses the set of colors drawn in a row's color bar. When the predicate accepts the difference,
 * the handler's set is used; otherwise the set is empty, so rows that fail the check show no bar.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.difference.Difference;

import java.awt.Color;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public class ColorBarColorDeterinant<S, T extends Difference<S>>
        implements Transformer<T, Set<Color>> {
    private static final Set<Color> EMPTY_COLOR_SET = Collections.emptySet();

    private final Transformer<T, Set<Color>> fColorBarHandler;
    private final Predicate<T> fShouldColorRow;

    public ColorBarColorDeterinant(final Transformer<T, Set<Color>> colorHandler,
                                   final Predicate<T> shouldColorRow) {
        fColorBarHandler = colorHandler;
        fShouldColorRow = shouldColorRow;
    }

    @Override
    public Set<Color> transform(final T difference) {
        // The predicate is evaluated first, and the handler is called only when it returns true.
        return (fShouldColorRow.evaluate(difference) ?
                fColorBarHandler.transform(difference) : EMPTY_COLOR_SET);
    }
}
