/*
 * Provides one shared, eagerly created ID for the report action "find". The private constructor
 * allows no other instance, so callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "find".
 */
public final class ActionIDFind extends ComparisonActionID {

    private static final ActionIDFind INSTANCE = new ActionIDFind();

    private ActionIDFind() {
        super("find", "find", "Comparisons");
    }

    public static ActionIDFind getInstance() {
        return INSTANCE;
    }
}
