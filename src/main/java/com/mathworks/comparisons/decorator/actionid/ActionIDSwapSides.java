/*
 * Provides one shared, eagerly created ID for the report action "swap_sides". Its second
 * superclass string differs from the name, and callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "swap_sides".
 */
public final class ActionIDSwapSides extends ComparisonActionID {

    private static final ActionIDSwapSides INSTANCE = new ActionIDSwapSides();

    private ActionIDSwapSides() {
        super("swap_sides", "comparisons-swap-sides", "Comparisons");
    }

    public static ActionIDSwapSides getInstance() {
        return INSTANCE;
    }
}
