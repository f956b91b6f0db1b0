/*
 * Each method locks the instance around a single map operation. Re-adding a name replaces its
 * action but, by the LinkedHashMap rule, keeps the name's first position.
 */
package com.mathworks.comparisons.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

import org.apache.commons.lang.Validate;

/**
 * A thread-safe {@link ActionManager} that keeps its actions in the order they were added.
 */
public class ComparisonActionManager implements ActionManager {

    private final Map<String, Action> fActions = new LinkedHashMap<String, Action>();

    @Override
    public synchronized void addAction(final String name, final Action action) {
        // Validate throws IllegalArgumentException for a null name or action before the map is
        // touched.
        Validate.notNull(name);
        Validate.notNull(action);
        fActions.put(name, action);
    }

    @Override
    public synchronized Action getAction(final String name) {
        return fActions.get(name);
    }

    @Override
    public synchronized Collection<Action> getActions() {
        // Returns a copy, so callers may iterate or keep it while other threads add actions.
        return new ArrayList<Action>(fActions.values());
    }
}
