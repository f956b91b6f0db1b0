package com.mathworks.comparisons.report;

import java.util.Collection;

import javax.swing.Action;

/**
 * The actions of a report, each under its action ID's name.
 */
public interface ActionManager {

    /**
     * Adds the action under the name, replacing any action already held under it.
     */
    void addAction(String name, Action action);

    /**
     * @return the action held under the name, or null
     */
    Action getAction(String name);

    /**
     * @return the actions held, in the order they were first added
     */
    Collection<Action> getActions();
}
