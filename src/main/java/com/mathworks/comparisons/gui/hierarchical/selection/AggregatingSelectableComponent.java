/*
 * Sends clearSelection and select to every registered SelectableComponent, so several views can be
 * driven as one. Components join and leave through the Listenable addListener and removeListener
 * methods.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.toolbox.shared.computils.types.Listenable;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections15.Closure;

public class AggregatingSelectableComponent<T> implements SelectableComponent<T>, Listenable<SelectableComponent<T>> {

    /**
     * CopyOnWriteArrayList lets components be added or removed during a broadcast, which keeps
     * iterating its snapshot; duplicates are kept, so a component added twice is called twice.
     */
    private final Collection<SelectableComponent<T>> fSelectableComponents = new CopyOnWriteArrayList<>();

    @Override
    public void clearSelection() {
        actOnComponents(SelectableComponent::clearSelection);
    }

    @Override
    public void select(T location) {
        actOnComponents(component -> component.select(location));
    }

    private void actOnComponents(Closure<SelectableComponent<T>> action) {
        for (SelectableComponent<T> component : fSelectableComponents) {
            action.execute(component);
        }
    }

    @Override
    public void addListener(SelectableComponent<T> listener) {
        fSelectableComponents.add(listener);
    }

    @Override
    public void removeListener(SelectableComponent<T> listener) {
        fSelectableComponents.remove(listener);
    }

}
