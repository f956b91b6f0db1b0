package com.mathworks.comparisons.util;

/**
 * Property represented by its type, name and value.
 */
public abstract class AbstractProperty extends AbstractNamedData<Class<?>> {
    /**
     * Creates a property with specified name and type.
     *
     * @param aName name of the property
     * @param aType type of the property
     */
    protected AbstractProperty(String aName, Class<?> aType) {
        // The superclass constructor has to run first, so a null name is reported before a null
        // type. After this line the value type is never null.
        super(aName, aType);
        Preconditions.checkNotNull("aType", aType);
    }

    /**
     * Returns type of value linked to this property.
     *
     * @return Type of the property.
     */
    public Class<?> getValueType() {
        return getData();
    }

    /**
     * Returns whether a property is of a given type.
     *
     * @return <code>true</code> if property is of {@code aType}, <code>false</code> otherwise.
     */
    public boolean isValueType(Class<?> aType) {
        // Exact match only. A subclass of the value type gives false, and so does null.
        return getValueType().equals(aType);
    }

    /**
     * Returns whether a given type can be assigned to the value type of a property.
     *
     * @return <code>true</code> if {@code aType} matches property value type, <code>false</code> otherwise.
     */
    public boolean isAssignableFromValueType(Class<?> aType) {
        // True when aType is the value type or a subtype of it, e.g. Integer for a Number
        // property. A null aType throws NullPointerException.
        return getValueType().isAssignableFrom(aType);
    }
}
