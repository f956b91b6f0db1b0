/*
 * Provides one shared, eagerly created ID for the report action "help". Its second superclass
 * string is "csh-help", and callers always go through getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "help".
 */
public final class ActionIDHelp extends ComparisonActionID {

    private static final ActionIDHelp INSTANCE = new ActionIDHelp();

    private ActionIDHelp() {
        super("help", "csh-help", "Comparisons");
    }

    public static ActionIDHelp getInstance() {
        return INSTANCE;
    }
}
