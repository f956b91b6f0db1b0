/*
 * Adapts a closure or runnable into a DeferredChangeListener that passes the new value through the
 * first phase unchanged and runs the action only in the deferred phase, on the notifier's
 * executor.
 */
package com.mathworks.comparisons.gui.util;

import org.apache.commons.collections15.Closure;

public class PureDeferredChangeListener< T > implements DeferredChangeListener< T, T > {
    private final Closure< T > fAction;
    
    private PureDeferredChangeListener( Closure< T > action ) {
        fAction = action;
    }
    
    @Override
    public T calculateData( T obj ) {
        // A null value gives null data, which UIDataChangeListenerExecutor treats as nothing to
        // update, so the action is skipped for null.
        return obj;
    }

    @Override
    public void updateDeferred( T aData ) {
        fAction.execute( aData );
    }
    
    public static < T > DeferredChangeListener< T, T > from( final Closure< T > action ) {
        return new PureDeferredChangeListener<T>( action );
    }
    
    public static < T > DeferredChangeListener< T, T > from( final Runnable action ) {
        return new PureDeferredChangeListener<T>( new Closure< T >() {
            @Override
            public void execute( T obj ) {
                action.run();
            }
        } );
    }
}
