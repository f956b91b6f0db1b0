/*
 * Hands each expand and collapse to the delegate inside a Runnable passed to the action wrapper,
 * so the wrapper decides when, where or whether the delegate runs. Listener registration goes
 * straight to the delegate without wrapping.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import com.mathworks.comparisons.difference.Difference;

import org.apache.commons.collections15.Closure;

public class WrappingExpandable<T extends Difference<?>> implements ListenableExpandable<T> {

    private final ListenableExpandable<T> fDelegate;
    private final Closure<Runnable> fActionWrapper;

    public WrappingExpandable(ListenableExpandable<T> delegate,
                              Closure<Runnable> actionWrapper) {
        fDelegate = delegate;
        fActionWrapper = actionWrapper;
    }

    @Override
    public void expand(final T toExpand) {
        // The Runnable keeps the difference it was given, so the delegate gets that same
        // difference even if the wrapper runs it later.
        fActionWrapper.execute(new Runnable() {
            @Override
            public void run() {
                fDelegate.expand(toExpand);
            }
        });
    }

    @Override
    public void collapse(final T toCollapse) {
        fActionWrapper.execute(new Runnable() {
            @Override
            public void run() {
                fDelegate.collapse(toCollapse);
            }
        });
    }

    @Override
    public void addListener(Expandable<T> listener) {
        fDelegate.addListener(listener);
    }

    @Override
    public void removeListener(Expandable<T> listener) {
        fDelegate.removeListener(listener);
    }
}
