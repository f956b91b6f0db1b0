/*
 * Forwards expand and collapse to a delegate through an action wrapper. The wrapper receives a
 * Runnable and decides whether and when it runs. Listener registration goes straight to the
 * delegate without the wrapper.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import org.apache.commons.collections15.Closure;

public class WrappingExpandable<T> implements ListenableExpandable<T> {
    private final ListenableExpandable<T> fDelegate;
    private final Closure<Runnable> fActionWrapper;
    
    public WrappingExpandable(
        ListenableExpandable<T> delegate,
        Closure<Runnable> actionWrapper) {
        fDelegate = delegate;
        fActionWrapper = actionWrapper;
    }
    
    @Override
    public void expand(final T toExpand) {
        // This method returns once the wrapper's execute returns. If the wrapper defers the
        // Runnable, the delegate may not have expanded anything yet.
        fActionWrapper.execute(new Runnable() {
            @Override
            public void run() {
                fDelegate.expand(toExpand);
            }
        });
    }

    @Override
    public void collapse(final T toCollapse) {
        // The same holds for collapse: the delegate acts only when and if the wrapper runs this
        // Runnable.
        fActionWrapper.execute(new Runnable() {
            @Override
            public void run() {
                fDelegate.collapse(toCollapse);
            }
        });
    }

    public void addListener(Expandable<T> listener) {
        fDelegate.addListener(listener);
    }

    public void removeListener(Expandable<T> listener) {
        fDelegate.removeListener(listener);
    }

}
