package com.mathworks.comparisons.gui.util;

/**
 * A variant of ChangeNotifier whose listeners handle a change in two phases: data is
 * calculated first, and the update is finished later with that data.
 */
public interface DeferredChangeNotifier< T > {
    /**
     * Gets the current object stored in this notifier.
     * @return the current object
     */
    T get();
    
    <V> void addListener( DeferredChangeListener< ? super T, V > listener );
    <V> void removeListener( DeferredChangeListener< ? super T, V > listener );
}
