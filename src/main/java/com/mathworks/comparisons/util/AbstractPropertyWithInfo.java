package com.mathworks.comparisons.util;

/**
 * A property of objects of type T whose value may depend on extra information: the getter of
 * the property takes one argument of each of the property info types, in order.
 */
public abstract class AbstractPropertyWithInfo<T> extends AbstractProperty {

    private final Class<?>[] mPropertyInfoTypes;

    protected AbstractPropertyWithInfo(String aName, Class<?> aType, Class<?>... aPropertyInfoTypes) {
        super(aName, aType);
        mPropertyInfoTypes = aPropertyInfoTypes.clone();
    }

    /**
     * A copy, so callers cannot change the property; empty for a property without info.
     */
    public Class<?>[] getPropertyInfoTypes() {
        return mPropertyInfoTypes.clone();
    }
}
