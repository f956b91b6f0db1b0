/*
 * Provides one shared, eagerly created ID for the report action "undo_merge". Its second
 * superclass string is just "undo", and callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "undo_merge".
 */
public final class ActionIdUndoMerge extends ComparisonActionID {

    private static final ActionIdUndoMerge INSTANCE = new ActionIdUndoMerge();

    private ActionIdUndoMerge() {
        super("undo_merge", "undo", "Comparisons");
    }

    public static ActionIdUndoMerge getInstance() {
        return INSTANCE;
    }
}
