package com.mathworks.comparisons.serialization.internal.read.record;

import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.internal.read.ParseRecord;
import com.mathworks.comparisons.serialization.reflect.ObjectInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;
import com.mathworks.comparisons.util.Preconditions;

import java.lang.reflect.Array;
import java.util.Arrays;

import org.apache.commons.lang.Validate;

/**
 * Stores data about the in-progress deserialization of an array and
 * provides mechanism to the return the fully-formed array.
 * 
 * One or more values from the formatter may be combined into a fully-formed
 * object.
 */
public final class ArrayParseRecord extends ParseRecord {
    /**
     * Converts values back to the intended types
     */
    private final FormatterConverter fConverter;
    
    /**
     * Type of array to be deserialized
     */
    private final Class<?>           fArrayType;
    
    /**
     * Type of individual elements
     */
    private final Class<?>           fComponentType;
    
    /**
     * Array's expected size
     */
    private final int                fExpectedSize;
    
    /**
     * Objects added to the array
     */
    private Object[]                 fArrayMembers;
    
    /**
     * Current count of objects added
     */
    private int                      fMemberCount;
    
    /**
     * If the array was serialized as being null
     */
    private boolean                  fIsNull;
    
    /**
     * Creates an instance of this class.
     * 
     * @param objectName
     */
    private ArrayParseRecord(String objectName, FormatterConverter converter, Class<?> arrayType, Class<?> componentType, int initialArraySize) {
        super(objectName);
        
        fConverter     = converter;
        fArrayType     = arrayType;
        fComponentType = componentType;
        fExpectedSize  = initialArraySize;
        
        initMembers();
    }
    
    private void initMembers() {
        // The expected size comes from the input, so storage grows with the
        // members actually added rather than being reserved up front.
        fArrayMembers = new Object[0];
        
        fMemberCount = 0;
        fIsNull = false;
    }
    
    @Override
    public Class<?> getObjectType() {
        return fArrayType;
    }

    @Override
    public void setValue(Object value) {
        // An array carries members, not a scalar value. Only null is accepted, and it marks the
        // whole array as null.
        if (null != value) {
            throw new SerializationException("Cannot set Array value");
        }
        
        // Once marked null, completeDeserialization yields a null array, even if members were
        // added.
        fIsNull = true;
    }

    @Override
    public void addMember(Class<?> memberType, String memberName, Object memberValue) {
        ensureCapacity();
        
        // memberType and memberName are ignored. Arrival order becomes the element index.
        fArrayMembers[fMemberCount++] = memberValue;
    }

    @Override
    public ObjectInfo completeDeserialization() {
        Object array = null;
        
        if (!fIsNull) {
            // The length is fMemberCount, so zero members produce an empty array, which is
            // distinct from a null one.
            array = Array.newInstance(fComponentType, fMemberCount);
            
            for (int i = 0; i < fMemberCount; i++) {
                // Each member is converted to the component type first. For a primitive component
                // type, Array.set unboxes the value and throws IllegalArgumentException on a
                // mismatch.
                Object member = fConverter.toType(fArrayMembers[i], fComponentType);
                Array.set(array, i, member);
            }
        }
        
        // The reported type is the array class, not the component type.
        return new ObjectInfo(fArrayType, fObjectName, array);
    }

    private void ensureCapacity() {
        int capacity = fArrayMembers.length;
        if (fMemberCount < capacity) {
            return;
        }
        
        // Capacity grows 0, 1, 2, 4, 8, and so on, so n additions cost O(n) copying in total.
        // Math.max(1, ...) is needed because doubling zero stays zero.
        fArrayMembers = Arrays.copyOf(fArrayMembers, Math.max(1, 2 * capacity));
    }
    
    /**
     * Builder for {@link ArrayParseRecord} instances.
     */
    public static class Builder extends ParseRecord.Builder<Builder> {
        private Class<?> fComponentType;
        private int fArraySize;

        public Builder(SurrogateSelector selector, FormatterConverter converter) {
            super(selector, converter);

            init();
        }
        
        private void init() {
            fComponentType = null;
            // This default is used only when setArraySize is not called.
            fArraySize     = 4;
        }

        /**
         * Set the underlying array's {@link Class} type.  
         * 
         * @param clazz
         *            type represented in the array
         * 
         * @return builder instance
         */
        public Builder setComponentType(Class<?> clazz) {
        	// A null component type is rejected here, before validateBuild.
        	Preconditions.checkNotNull("typeName", clazz);
            fComponentType = clazz;
            return this;
        }
        
        /**
         * Sets the size of the array (in elements)
         * 
         * @param size 
         * @return builder instance
         */
        public Builder setArraySize(int size) {
        	// The size is not validated. The record's final length comes from the members actually
        	// added.
        	fArraySize = size;
        	return this;
        }
        
        @Override
        protected void validateBuild() {
            // The component type is required, but the name may stay null.
            Validate.notNull(fComponentType, "Component TypeName must be set");
            super.validateBuild();
        }

        @Override
        public ParseRecord build() {
            validateBuild();
            
            Class<?> arrayType = getArrayType();

            return new ArrayParseRecord(fObjectName, fFormatterConverter, arrayType, fComponentType, fArraySize);
        }

        @Override
        protected Builder self() {
            return this;
        }
        
        private Class<?> getArrayType() {
        	// A zero-length instance yields the array class for any component type, for example
        	// int.class gives int[].class.
        	return java.lang.reflect.Array.newInstance(fComponentType, 0).getClass();
        }
    }
}
