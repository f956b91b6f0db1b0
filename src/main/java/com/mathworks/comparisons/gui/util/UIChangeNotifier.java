package com.mathworks.comparisons.gui.util;

/**
 * Holds a value and tells {@link UIDataChangeListener}s when it changes.
 */
public interface UIChangeNotifier<T> {

    T get();

    void addListener(UIDataChangeListener<?> listener);

    void removeListener(UIDataChangeListener<?> listener);
}
