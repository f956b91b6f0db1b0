/*
 * Provides one shared, eagerly created ID for the report action "refresh". The private constructor
 * allows no other instance, so callers always go through getInstance, never new.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "refresh".
 */
public final class ActionIDRefresh extends ComparisonActionID {

    private static final ActionIDRefresh INSTANCE = new ActionIDRefresh();

    private ActionIDRefresh() {
        super("refresh", "refresh", "Comparisons");
    }

    public static ActionIDRefresh getInstance() {
        return INSTANCE;
    }
}
