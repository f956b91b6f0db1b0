package com.mathworks.comparisons.gui.actions;

import javax.swing.Action;

/**
 * The two actions that end a merge: save the result to the target file, or save it and accept the
 * merge.
 */
public interface AcceptActions {

    Action getAcceptAction();

    Action getSaveAction();
}
