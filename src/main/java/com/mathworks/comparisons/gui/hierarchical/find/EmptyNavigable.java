package com.mathworks.comparisons.gui.hierarchical.find;

import java.util.Collections;

/**
 * A sequence with no items: its cursors have neither a next nor a previous item.
 */
public class EmptyNavigable<T> implements Navigable<T> {

    @Override
    public NextPrevious<T> newAtStart() {
        return NextPreviousListAdapter.fromStart(Collections.<T>emptyList());
    }

    @Override
    public NextPrevious<T> newAt(T location) {
        return newAtStart();
    }

    @Override
    public NextPrevious<T> newAtEnd() {
        return NextPreviousListAdapter.fromEnd(Collections.<T>emptyList());
    }
}
