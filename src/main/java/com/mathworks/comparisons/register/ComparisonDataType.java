package com.mathworks.comparisons.register;

/**
 * The kind of data a ComparisonType compares, identified by name. Data types form a tree: a type
 * that suits a source makes the types of its ancestor data types suit it too.
 */
public class ComparisonDataType {

    private final String fName;
    private final ComparisonDataType fParentDataType;

    /**
     * @param aName the unique name of the data type
     * @param aParentDataType the more general data type, or null for a root
     */
    public ComparisonDataType(final String aName, final ComparisonDataType aParentDataType) {
        fName = aName;
        fParentDataType = aParentDataType;
    }

    public String getName() {
        return fName;
    }

    public ComparisonDataType getParentDataType() {
        return fParentDataType;
    }

    @Override
    public boolean equals(final Object aObject) {
        if (this == aObject) {
            return true;
        }
        if (aObject == null || getClass() != aObject.getClass()) {
            return false;
        }
        final ComparisonDataType other = (ComparisonDataType) aObject;
        return fName.equals(other.fName)
                && (fParentDataType == null ? other.fParentDataType == null : fParentDataType.equals(other.fParentDataType));
    }

    @Override
    public int hashCode() {
        return 31 * fName.hashCode() + (fParentDataType == null ? 0 : fParentDataType.hashCode());
    }

    @Override
    public String toString() {
        return fName;
    }
}
