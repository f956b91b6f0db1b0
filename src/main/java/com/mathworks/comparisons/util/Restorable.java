package com.mathworks.comparisons.util;

/**
 * An object whose state can be saved in a memento and restored from it later. Two mementos of
 * the same state are equal.
 */
public interface Restorable {

    Memento createMemento();

    void restoreFromMemento(Memento aMemento);

    interface Memento {
    }
}
