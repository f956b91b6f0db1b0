/*
 * Provides one shared, eagerly created ID for the report action "edit_filters". Its second
 * superclass string differs from that name, and the private constructor forces use of getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "edit_filters".
 */
public final class ActionIDEditFilters extends ComparisonActionID {

    private static final ActionIDEditFilters INSTANCE = new ActionIDEditFilters();

    private ActionIDEditFilters() {
        super("edit_filters", "comparisons-edit-filters", "Comparisons");
    }

    public static ActionIDEditFilters getInstance() {
        return INSTANCE;
    }
}
