/*
 * Provides one shared, eagerly created ID for the report action "save_as". Its second superclass
 * string is "save-as", and callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "save_as".
 */
public final class ActionIDSaveAs extends ComparisonActionID {

    private static final ActionIDSaveAs INSTANCE = new ActionIDSaveAs();

    private ActionIDSaveAs() {
        super("save_as", "save-as", "Comparisons");
    }

    public static ActionIDSaveAs getInstance() {
        return INSTANCE;
    }
}
