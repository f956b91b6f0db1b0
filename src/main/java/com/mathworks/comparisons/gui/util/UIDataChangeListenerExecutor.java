/*
 * Runs a group of deferred listeners as one composite listener. calculateData calls each
 * listener's first phase and collects the non-null results keyed by listener; updateDeferred later
 * hands each result back to its own listener. The collection is copied at construction, so
 * listeners added afterwards miss that notification.
 */
package com.mathworks.comparisons.gui.util;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UIDataChangeListenerExecutor< T > 
            implements DeferredChangeListener< T, Map< DeferredChangeListener< ? super T, ?>, ? > > {
    private final Collection< DeferredChangeListener< ? super T, ? > > fListeners;

    public UIDataChangeListenerExecutor( Collection< DeferredChangeListener< ? super T, ? > > c ) {
        fListeners = new CopyOnWriteArrayList<>(c);
    }
    
    @Override
    public Map<DeferredChangeListener<? super T, ?>, ?> calculateData( T obj ) {
        ImmutableMap.Builder<DeferredChangeListener<? super T, ?>, Object> b = 
                new ImmutableMap.Builder<>();
        for ( DeferredChangeListener<? super T, ?> listener : fListeners ) {
            Object calcData = listener.calculateData( obj );
            // A listener returning null gets no entry and therefore no second phase.
            if ( calcData != null ) {
                // The same listener instance appearing twice in the collection makes build() throw
                // IllegalArgumentException, since ImmutableMap rejects duplicate keys.
                b.put( listener, calcData );
            }
        }
        return b.build();
    }

    @Override
    public void updateDeferred( Map<DeferredChangeListener<? super T, ?>, ?> aData ) {
        // Iteration follows insertion order, which is the listener order used during calculation.
        for ( Map.Entry<DeferredChangeListener<? super T, ?>, ?> entry : aData.entrySet() ) {
            updateListener( entry.getKey(), aData );
        }
    }
    
    private static < S, T > void updateListener( DeferredChangeListener< ? super T, S > listener, 
            Map<DeferredChangeListener<? super T, ?>, ?> aData ) {
        // The unchecked cast holds because each value was produced by that same key's
        // calculateData.
        @SuppressWarnings("unchecked")
        S listenerDatum = (S) aData.get( listener );
        listener.updateDeferred( listenerDatum );
    }
}
