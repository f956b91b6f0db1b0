/*
 * Provides one shared, eagerly created ID for the report action "save_right_file_as". Its second
 * superclass string differs from the name, and the private constructor forces use of getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "save_right_file_as".
 */
public final class ActionIdSaveRightFileAs extends ComparisonActionID {

    private static final ActionIdSaveRightFileAs INSTANCE = new ActionIdSaveRightFileAs();

    private ActionIdSaveRightFileAs() {
        super("save_right_file_as", "comparisons-save-right-as", "Comparisons");
    }

    public static ActionIdSaveRightFileAs getInstance() {
        return INSTANCE;
    }
}
