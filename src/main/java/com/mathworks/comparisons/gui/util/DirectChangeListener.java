/*
 * Adapts a closure or runnable into a DeferredChangeListener that does all its work in the first
 * phase, on the notifying thread, and has no deferred phase.
 */
package com.mathworks.comparisons.gui.util;

import org.apache.commons.collections15.Closure;

public class DirectChangeListener< T > implements DeferredChangeListener< T, Void > {
    private final Closure< T > fAction;
    
    private DirectChangeListener( Closure< T > action ) {
        fAction = action;
    }

    @Override
    public Void calculateData( T obj ) {
        fAction.execute( obj );
        // Returning null makes UIDataChangeListenerExecutor leave this listener out of its map, so
        // updateDeferred is never called for it there.
        return null;
    }

    @Override
    public void updateDeferred( Void aData ) {
        // do nothing
    }
    
    public static < T > DeferredChangeListener< T, Void > from( final Closure< T > action ) {
        return new DirectChangeListener<T>( action );
    }
    
    public static < T > DeferredChangeListener< T, Void > from( final Runnable action ) {
        return new DirectChangeListener<T>( new Closure< T >() {
            @Override
            public void execute( T obj ) {
                action.run();
            }
        } );
    }
}
