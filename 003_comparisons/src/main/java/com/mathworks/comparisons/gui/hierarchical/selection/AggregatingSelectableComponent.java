/*
 * Relays selection requests to any number of registered SelectableComponents. clearSelection and
 * select each wrap their call in a Closure and pass it to actOnComponents, which runs it on each
 * registered component in registration order. Components join and leave through add and remove.
 * With none registered, both requests do nothing.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections15.Closure;

/**
 * Enables selection actions to be relayed to multiple {@link SelectableComponent}s
 *
 */
public class AggregatingSelectableComponent<T> implements SelectableComponent<T> {

    /**
     * Copy-on-write lets add or remove run while a relay is looping, because the loop reads a
     * snapshot. A duplicate entry receives each request twice, and remove drops one occurrence.
     */
    private final Collection<SelectableComponent<T>> fSelectableComponents = new CopyOnWriteArrayList<SelectableComponent<T>>();

    @Override
    public void clearSelection() {
        actOnComponents(new Closure<SelectableComponent<T>>() {
            @Override
            public void execute(SelectableComponent<T> selectableComponent) {
                selectableComponent.clearSelection();
            }
        });
    }

    @Override
    public void select(final T item) {
        // item is final so the anonymous closure can capture it, and it is passed on unchanged,
        // null included.
        actOnComponents(new Closure<SelectableComponent<T>>() {
            @Override
            public void execute(SelectableComponent<T> selectableComponent) {
                selectableComponent.select(item);
            }
        });
    }

    private void actOnComponents(Closure<SelectableComponent<T>> closure) {
        for (SelectableComponent selectableComponent : fSelectableComponents) {
            closure.execute(selectableComponent);
        }
    }

    public void add(SelectableComponent<T> selectableComponent) {
        fSelectableComponents.add(selectableComponent);
    }

    public void remove(SelectableComponent<T> selectableComponent) {
        fSelectableComponents.remove(selectableComponent);
    }
}
