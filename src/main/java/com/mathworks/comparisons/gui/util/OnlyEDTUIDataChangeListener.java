package com.mathworks.comparisons.gui.util;

/**
 * A {@link UIDataChangeListener} with nothing to work out off the event dispatch thread.
 */
public abstract class OnlyEDTUIDataChangeListener implements UIDataChangeListener<Void> {

    @Override
    public final Void calculateOffEDT() {
        return null;
    }

    @Override
    public final void updateOnEDT(final Void data) {
        changed();
    }

    /**
     * Called on the event dispatch thread after the value changed.
     */
    public abstract void changed();
}
