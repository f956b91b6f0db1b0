/*
 * Provides one shared, eagerly created ID for the report action "merge". Its second superclass
 * string is "comparisons-merge", and callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "merge".
 */
public final class ActionIdMerge extends ComparisonActionID {

    private static final ActionIdMerge INSTANCE = new ActionIdMerge();

    private ActionIdMerge() {
        super("merge", "comparisons-merge", "Comparisons");
    }

    public static ActionIdMerge getInstance() {
        return INSTANCE;
    }
}
