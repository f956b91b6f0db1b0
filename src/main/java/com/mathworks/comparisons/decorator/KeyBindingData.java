/*
 * Holds a pair of action ID and context ID as an immutable, serializable value. Equality and hash
 * code use both strings, so two instances with the same pair are interchangeable, for example as
 * map keys.
 */
package com.mathworks.comparisons.decorator;

import com.mathworks.comparisons.util.Preconditions;

import java.io.Serializable;
import java.util.Objects;

/**
 * The key binding of a report action: the host's action ID and the context it is bound in.
 */
public class KeyBindingData implements Serializable {

    private final String fActionID;
    private final String fContextID;

    public KeyBindingData(final String actionID, final String contextID) {
        fActionID = Preconditions.checkNotNull("actionID", actionID);
        fContextID = Preconditions.checkNotNull("contextID", contextID);
    }

    public String getActionID() {
        return fActionID;
    }

    public String getContextID() {
        return fContextID;
    }

    @Override
    public boolean equals(final Object other) {
        // instanceof is false for null, so equals(null) returns false, and an instance of a
        // subclass can equal a KeyBindingData that has the same pair.
        if (!(other instanceof KeyBindingData)) {
            return false;
        }
        final KeyBindingData that = (KeyBindingData) other;
        return fActionID.equals(that.fActionID) && fContextID.equals(that.fContextID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fActionID, fContextID);
    }
}
