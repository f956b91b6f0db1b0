package com.mathworks.comparisons.decorator.impl;

import com.mathworks.comparisons.decorator.ComparisonActionID;
import com.mathworks.mwswing.MJAbstractAction;

/**
 * A report action that carries its action ID: the ID's name under the "Key" value (the report
 * looks actions up by it) and the host's key binding action ID as the action command.
 */
public abstract class AbstractComparisonAction extends MJAbstractAction {

    public static final String KEY = "Key";

    private final ComparisonActionID fActionID;

    protected AbstractComparisonAction(final ComparisonActionID actionID) {
        fActionID = actionID;
        putValue(KEY, actionID.getName());
        putValue(ACTION_COMMAND_KEY, actionID.getActionID());
    }

    public ComparisonActionID getComparisonActionID() {
        return fActionID;
    }
}
