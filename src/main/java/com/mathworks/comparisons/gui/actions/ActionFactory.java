package com.mathworks.comparisons.gui.actions;

import javax.swing.Action;

/**
 * Makes an action for a given input.
 */
public interface ActionFactory<T> {

    Action create(T input);
}
