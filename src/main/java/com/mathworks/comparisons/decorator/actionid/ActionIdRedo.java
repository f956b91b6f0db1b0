/*
 * Provides one shared, eagerly created ID for the report action "redo". The private constructor
 * allows no other instance, so callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "redo".
 */
public final class ActionIdRedo extends ComparisonActionID {

    private static final ActionIdRedo INSTANCE = new ActionIdRedo();

    private ActionIdRedo() {
        super("redo", "redo", "Comparisons");
    }

    public static ActionIdRedo getInstance() {
        return INSTANCE;
    }
}
