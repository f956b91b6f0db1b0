package com.mathworks.comparisons.gui.util;

/**
 * Hears of a change of a {@link UIChangeNotifier}'s value in two phases: first it works out its
 * data on the notifying thread, then it updates the UI with that data on the event dispatch
 * thread.
 */
public interface UIDataChangeListener<V> {

    V calculateOffEDT();

    void updateOnEDT(V data);
}
