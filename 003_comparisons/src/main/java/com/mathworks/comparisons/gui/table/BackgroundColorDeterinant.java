package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.util.ColorUtils;

import java.awt.Color;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * Returns the appropriate color (or {@code UNMODIFIED_COLOR} if its conditions
 * are not met) for the given difference.
 *
 * @param <S> the type of data compared in the difference of interest
 * @param <T> the type of difference being colored
 */
public class BackgroundColorDeterinant<S, T extends Difference<S>>
        implements Transformer<T, Color> {
    private static final Color UNMODIFIED_COLOR = ColorUtils.UNMODIFIED_COLOR;

    private final Transformer<T, Color> fColorHandler;
    private final Predicate<T> fShouldColorRow;

    public BackgroundColorDeterinant(final Transformer<T, Color> colorHandler,
                                     final Predicate<T> shouldColorRow) {
        fColorHandler = colorHandler;
        fShouldColorRow = shouldColorRow;
    }

    @Override
    public Color transform(final T difference) {
        // The predicate gates the handler: the handler is only consulted for rows the predicate
        // accepts, so it need not cope with differences that should stay uncolored.
        if (fShouldColorRow.evaluate(difference)) {
            return fColorHandler.transform(difference);
        }
        else {
            // Rejected rows get the shared unmodified color rather than null, so callers can
            // always paint the returned value.
            return UNMODIFIED_COLOR;
        }
    }
}
