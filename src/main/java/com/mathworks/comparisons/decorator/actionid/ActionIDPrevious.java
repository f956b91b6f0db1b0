/*
 * Provides one shared, eagerly created ID for the report action "previous". Its second superclass
 * string differs from the name, and callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "previous".
 */
public final class ActionIDPrevious extends ComparisonActionID {

    private static final ActionIDPrevious INSTANCE = new ActionIDPrevious();

    private ActionIDPrevious() {
        super("previous", "comparisons-previous-difference", "Comparisons");
    }

    public static ActionIDPrevious getInstance() {
        return INSTANCE;
    }
}
