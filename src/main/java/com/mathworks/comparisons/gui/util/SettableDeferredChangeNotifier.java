package com.mathworks.comparisons.gui.util;

import com.google.common.base.Objects;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class SettableDeferredChangeNotifier< T > implements DeferredChangeNotifier< T > {
    private final AtomicReference<T> fValue;
    private final Executor fDeferredExector;
    /**
     * Copy-on-write lets listeners be added or removed while a notification is iterating.
     */
    private Collection< DeferredChangeListener< ? super T, ? > > fListeners = 
            new CopyOnWriteArrayList<>();
    
    /**
     * Constructs a DeferredNotifier with a given value.
     * @param value the initial value
     * @param deferredEDT the executor running the deferred updates
     */
    public SettableDeferredChangeNotifier( T value, Executor deferredEDT ) {
        fValue = new AtomicReference<>( value );
        fDeferredExector = deferredEDT;
    }
    
    /**
     * Updates the contained value with the provided new one and triggers the
     * notification to listeners.  Original calculateData() calls occur on the
     * calling thread, while all updateDeferred() calls are dispatched to the
     * deferred executor.
     * 
     * No recursive update protection is provided.
     * @param t the new value
     */
    public void set( T t ) {
        // Swaps first, then compares the old value with the new one. Setting an equal value,
        // including null over null, notifies no one.
        if ( !Objects.equal( fValue.getAndSet( t ), t ) ) {
            // Snapshots the listeners now. A listener added after this point misses this change.
            final UIDataChangeListenerExecutor< T > listenerExecutor 
                    = new UIDataChangeListenerExecutor< T >( fListeners );
            // Runs every calculateData on the caller's thread before anything is queued. If one
            // throws, the value is already replaced and no deferred update is queued.
            final Map<DeferredChangeListener< ? super T, ? >, ?> calcData = 
                    listenerExecutor.calculateData( t );
            // One task per change, and its ordering follows the executor.
            fDeferredExector.execute( new Runnable() {
                @Override
                public void run() {
                    listenerExecutor.updateDeferred( calcData );
                }
            } );
        }
    }
    
    @Override
    public T get() {
        return fValue.get();
    }

    @Override
    public <V> void addListener( DeferredChangeListener< ? super T, V > listener ) {
        fListeners.add( listener );
    }

    @Override
    public <V> void removeListener( DeferredChangeListener< ? super T, V > listener ) {
        fListeners.remove( listener );
    }
}
