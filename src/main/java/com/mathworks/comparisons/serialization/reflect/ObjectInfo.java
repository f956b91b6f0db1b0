/*
 * Holds a fixed type, name and value describing one serializable item, with equality and hashing
 * over all three fields so instances can be compared or used as keys.
 */
package com.mathworks.comparisons.serialization.reflect;

import com.google.common.base.Objects;

/**
 *
 * Instances of this class hold information about objects that are serializable: their type, name
 * and value.
 * 
 */
public class ObjectInfo {
    private final Class<?> fType;
    private final String fName;
    private final Object fValue;

    public ObjectInfo(final Class<?> type, final String name, final Object value) {
        fType = type;
        fName = name;
        fValue = value;
    }

    public Class<?> getType() {
        return fType;
    }

    public String getName() {
        return fName;
    }

    public Object getValue() {
        return fValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, rather than instanceof, keeps equals symmetric when a subclass
        // instance is compared.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ObjectInfo that = (ObjectInfo) obj;

        // Objects.equal treats two nulls as equal, so null fields compare without throwing.
        return Objects.equal(this.fType, that.fType)
            && Objects.equal(this.fName, that.fName)
            && Objects.equal(this.fValue, that.fValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal instances hash alike.
        return Objects.hashCode(fType, fName, fValue);
    }
}
