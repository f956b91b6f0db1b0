package com.mathworks.comparisons.gui.util;

/**
 * Somewhat similar to a ChangeListener, the DeferredChangeListener (DCL) handles a change in two phases.
 * The purpose of this is to allow some of the data prepared for the notification to be done on the
 * notifying thread.
 * 
 * The first phase returns a data object of type V, which is based on just some (or none) of the data
 * provided to the listener.
 * 
 * The second phase takes the data from the calculateData and uses it to finish the update on the
 * thread chosen by the notifier.
 */
public interface DeferredChangeListener< T, V > {
    /**
     * Runs on the notifying thread. A null return makes UIDataChangeListenerExecutor skip this
     * listener's deferred phase.
     */
    V calculateData( final T obj );
    /**
     * Receives the value returned by calculateData.
     */
    void updateDeferred( V aData );
}
