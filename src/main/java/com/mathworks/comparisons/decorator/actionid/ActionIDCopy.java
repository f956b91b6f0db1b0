/*
 * Provides one shared, eagerly created ID for the report action "copy". The private constructor
 * allows no other instance, so callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "copy".
 */
public final class ActionIDCopy extends ComparisonActionID {

    private static final ActionIDCopy INSTANCE = new ActionIDCopy();

    private ActionIDCopy() {
        super("copy", "copy", "Comparisons");
    }

    public static ActionIDCopy getInstance() {
        return INSTANCE;
    }
}
