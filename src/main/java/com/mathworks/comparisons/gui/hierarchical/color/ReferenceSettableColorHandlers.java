/*
 * Forwards both color queries to a delegate held in an AtomicReference. setColorHandlers can swap
 * the delegate after construction, and each call uses whichever delegate is current at that
 * moment.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import java.awt.Color;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ReferenceSettableColorHandlers<T> implements ColorHandlers<T> {

    private final AtomicReference<ColorHandlers<T>> fDelegate
            = new AtomicReference<>(null);

    public ReferenceSettableColorHandlers(final ColorHandlers<T> delegate) {
        setColorHandlers(delegate);
    }

    public void setColorHandlers(final ColorHandlers<T> delegate) {
        fDelegate.set(delegate);
    }

    @Override
    public Color getColor(final T difference) {
        // The delegate is read afresh on each call; a null delegate makes the call throw
        // NullPointerException.
        return fDelegate.get().getColor(difference);
    }

    @Override
    public Set<Color> getColorBars(final T difference) {
        return fDelegate.get().getColorBars(difference);
    }
}
