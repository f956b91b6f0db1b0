package com.mathworks.comparisons.util;

import java.io.Serializable;

/**
 * Base class for entities that have name and some type-specific data.
 */
public abstract class AbstractNamedData<T extends Serializable> implements java.io.Serializable {
    private final String mName;
    private final T mData;

    /**
     * Creates an instance with specified name string and a type.
     *
     * @param aName name of the property
     */
    protected AbstractNamedData(String aName, T aData) {
        // A null name raises IllegalArgumentException. The data is not checked and may be null,
        // which equals and hashCode both handle.
        Preconditions.checkNotNull("aName", aName);
        mName = aName;
        mData = aData;
    }

    /**
     * Returns the name of the instance.
     *
     * @return Name of the property.
     */
    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object aObject) {
        if (this == aObject) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps equals symmetric. Two different
        // subclasses with the same name and data are never equal.
        if (aObject == null || getClass() != aObject.getClass()) {
            return false;
        }
        AbstractNamedData lAbstractType = (AbstractNamedData)aObject;
        return mName.equals(lAbstractType.mName) && (mData != null ? mData.equals(lAbstractType.mData) : lAbstractType.mData == null);
    }

    @Override
    public int hashCode() {
        // Null data adds 0, so name "a" with null data hashes to 31 * 97 = 3007.
        return 31 * mName.hashCode() + (mData != null ? mData.hashCode() : 0);
    }

    /**
     * Returns object providing extra data for this instance.
     * In order to keep equals and hashCode intact, any modifications of data object should NOT affect equality / hashing.
     *
     * @return Object containing extra type-specific data that may be used in different contexts.
     */
    protected T getData() {
        return mData;
    }
}
