package com.mathworks.comparisons.gui.hierarchical.useraction;

import org.apache.commons.collections15.Closure;

/**
 * The user action cell of one difference: its kind, whether it is resolved, and how to change
 * that.
 */
public class UserActionDiffState {

    private final UserActionDiffType fType;
    private final Boolean fResolved;
    private final Closure<Boolean> fSetResolved;

    public UserActionDiffState(UserActionDiffType type, boolean resolved, Closure<Boolean> setResolved) {
        fType = type;
        fResolved = resolved;
        fSetResolved = setResolved;
    }

    public UserActionDiffType getType() {
        return fType;
    }

    public Boolean isResolved() {
        return fResolved;
    }

    public void setResolved(Boolean resolved) {
        fSetResolved.execute(resolved);
    }
}
