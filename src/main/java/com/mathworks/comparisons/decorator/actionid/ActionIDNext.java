/*
 * Provides one shared, eagerly created ID for the report action "next". Its second superclass
 * string differs from the name, and callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "next".
 */
public final class ActionIDNext extends ComparisonActionID {

    private static final ActionIDNext INSTANCE = new ActionIDNext();

    private ActionIDNext() {
        super("next", "comparisons-next-difference", "Comparisons");
    }

    public static ActionIDNext getInstance() {
        return INSTANCE;
    }
}
