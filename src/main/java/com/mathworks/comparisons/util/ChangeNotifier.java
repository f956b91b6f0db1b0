package com.mathworks.comparisons.util;

/**
 * A value that tells its listeners when it changes. Listeners are told only that it changed and
 * read the new value with {@link #get()}.
 */
public interface ChangeNotifier<T> {

    T get();

    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    interface ChangeListener {
        void changed();
    }
}
