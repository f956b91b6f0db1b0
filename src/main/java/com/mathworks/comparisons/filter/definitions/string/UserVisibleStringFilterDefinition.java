/*
 * Filter definition holding a user-visible string. It is serialized through its own getObjectData
 * and rebuilt by a private constructor that reads the same value back.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.AutoSerializable;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class UserVisibleStringFilterDefinition implements FilterDefinition, AutoSerializable {

    private static final String VALUE_KEY = "Value";

    private final String fID;

    private final String fString;

    public UserVisibleStringFilterDefinition(String string) {
        // For "abc" the ID and the name are "UserVisibleString_abc", so two definitions with the
        // same string share an ID.
        this.fID = "UserVisibleString_" + string;
        this.fString = string;
    }

    /**
     * Reads the string from VALUE_KEY, the key that getObjectData writes. The two must stay in
     * step for a round trip to rebuild the same ID.
     */
    private UserVisibleStringFilterDefinition(final SerializationInfo in) {
        this(in.getString(VALUE_KEY));
    }

    @Override
    public String getName() {
        return fID;
    }

    @Override
    public String getID() {
        return fID;
    }

    public String getString() {
        return fString;
    }

    @Override
    public void accept(final FilterDefinitionVisitor filterDefinitionVisitor) {
        filterDefinitionVisitor.visit(this);
    }

    @Override
    public void getObjectData(SerializationInfo info) {
        info.addValue(VALUE_KEY, fString);
    }
}
