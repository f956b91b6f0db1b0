package com.mathworks.comparisons.util;

/**
 * Extra information of type V passed to the getter of a property of objects of type T.
 */
public abstract class AbstractPropertyInfo<V, T> {

    private final V mValue;

    protected AbstractPropertyInfo(V aValue) {
        mValue = aValue;
    }

    public V getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object aObject) {
        if (this == aObject) {
            return true;
        }
        if (aObject == null || getClass() != aObject.getClass()) {
            return false;
        }
        Object lValue = ((AbstractPropertyInfo<?, ?>) aObject).mValue;
        return mValue == null ? lValue == null : mValue.equals(lValue);
    }

    @Override
    public int hashCode() {
        return mValue == null ? 0 : mValue.hashCode();
    }
}
