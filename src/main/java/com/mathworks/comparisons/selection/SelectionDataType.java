package com.mathworks.comparisons.selection;

import com.mathworks.comparisons.util.AbstractNamedData;
import com.mathworks.comparisons.util.Preconditions;

/**
 * Defines a data type that can be selected for comparison.  A data type can
 * be any class -- it needn't be a ComparisonSource or anything else.
 *
 * @param <T> The type of the actual data being compared, e.g., File or String
 */
public abstract class SelectionDataType<T> extends AbstractNamedData<Class<T>> {

    protected SelectionDataType(String aName, Class<T> aType) {
        super(aName, aType);
        
        // Registers key policies by this class, so a null type is rejected here. This runs after
        // the base constructor has already received the value.
        Preconditions.checkNotNull("aType", aType); //$NON-NLS-1$
    }

    /**
     * @return The object class compatible with this particular data type.
     */
    public Class<?> getApplicableType() {
        return getData();
    }    
}
