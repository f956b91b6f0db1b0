/*
 * Provides one shared, eagerly created ID for the report action "print". The private constructor
 * allows no other instance, so callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "print".
 */
public final class ActionIDPrint extends ComparisonActionID {

    private static final ActionIDPrint INSTANCE = new ActionIDPrint();

    private ActionIDPrint() {
        super("print", "print", "Comparisons");
    }

    public static ActionIDPrint getInstance() {
        return INSTANCE;
    }
}
