/*
 * Provides one shared, eagerly created ID for the report action "save_right_file". Its second
 * superclass string is just "save", and the private constructor forces use of getInstance.
 */
package com.mathworks.comparisons.decorator.actionid;

import com.mathworks.comparisons.decorator.ComparisonActionID;

/**
 * ID of the report action "save_right_file".
 */
public final class ActionIdSaveRightFile extends ComparisonActionID {

    private static final ActionIdSaveRightFile INSTANCE = new ActionIdSaveRightFile();

    private ActionIdSaveRightFile() {
        super("save_right_file", "save", "Comparisons");
    }

    public static ActionIdSaveRightFile getInstance() {
        return INSTANCE;
    }
}
