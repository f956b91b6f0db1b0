package com.mathworks.comparisons.decorator;

import com.mathworks.comparisons.util.AbstractNamedData;
import com.mathworks.comparisons.util.Preconditions;

public abstract class ComparisonActionID extends AbstractNamedData<KeyBindingData> {

    /**
     * Java requires the super call first, so the null checks on the IDs run only after the key
     * binding data is built.
     */
    protected ComparisonActionID(final String aName, final String aActionID, final String aContextID) {
        super(aName, new KeyBindingData(aActionID, aContextID));
        Preconditions.checkNotNull("aActionID", aActionID);
        Preconditions.checkNotNull("aContextID", aContextID);
    }

    /**
     * Get an actionID bound to this menu action
     *
     * @return actionID to be bound to this menu action
     */
    public String getActionID() {
        return getData().getActionID();
    }

    /**
     * Get an context ID that indicates where actionID should be bound
     *
     * @return contextID of where actionID should be bound
     */
    public String getContextID() {
        return getData().getContextID();
    }
}
