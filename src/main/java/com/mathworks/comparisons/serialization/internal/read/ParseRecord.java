package com.mathworks.comparisons.serialization.internal.read;

import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.reflect.ObjectInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;

/**
 * Stores data about the in-progress deserialization and
 * provides mechanism to the return the fully-formed object.
 * 
 * One or more values from the formatter may be combined
 * into a fully-formed object.
 */
public abstract class ParseRecord {
    /**
     * Name of object being deserialized
     */
    protected String fObjectName;
    
    /**
     * Creates an instance of this class.
     * 
     * @param objectName
     */
    public ParseRecord(String objectName) {
        // Builders pass null here when setName was never called, so the name may be null.
        fObjectName = objectName;
    }
    
    /**
     * @return
     *      name of object being deserialized
     */
    public final String getName() {
        return fObjectName;
    }

    /**
     * @return
     *      type of object being deserialized
     */
    public abstract Class<?> getObjectType();
    
    /**
     * Sets the value of this element if it's not
     * complex (object or array.).  Otherwise only
     * a null value is accepted, marking the element
     * as null.
     * 
     * @param value
     *      Value of this object to be parsed if not
     *      complex
     */
    public abstract void setValue(Object value);
    
    /**
     * Add a member with name, value to this object.  If this is an array, it 
     * only requires the value.
     * 
     * @param memberName name of member to add (ignored for arrays)
     * 
     * @param memberValue value of the member to add
     */
    public abstract void addMember(Class<?> memberType, String memberName, Object memberValue);
    
    /**
     * Complete deserialization and validate the current object or array reconstitution 
     * process.  This will assemble all the previously added members and may use an
     * instance of a {@link SerializationSurrogate} to reconstruct an object.  
     * 
     * @return {@link ObjectInfo}, which is a placeholder for the finalized data.  Intermediate structures are 
     *      not part of the final object hierarchy.  
     *      
     * @throws SerializationException if reconstruction fails.
     */
    public abstract ObjectInfo completeDeserialization();
    
    /**
     * Builder for {@link ParseRecord} instances.
     * 
     * @param <B> 
     *      Subclass of {@link Builder} for the type being built.
     */
    protected abstract static class Builder<B extends Builder> {
        /**
         * SurrogateSelector used to give access to SerializationSurrogate
         * objects.
         */
        protected final SurrogateSelector fSurrogateSelector;

        /**
         * Used to convert between Strings and Java objects.
         */
        protected final FormatterConverter fFormatterConverter;

        /** 
         * Name of the object to be deserialized.
         */
        protected String fObjectName;
        
        /**
         * The type of the object to be deserialized
         */
        protected Class<?> fObjectType;

        /**
         * Creates a new instance of this class.
         *
         * @param selector 
         *            {@link SurrogateSelector} to select the {@link SerializationSurrogate}
         *            required to deserialize this object with.
         *
         * @param converter
         *            {@link FormatterConverter} to convert Strings into Java objects
         */
        protected Builder(SurrogateSelector selector, FormatterConverter converter) {
            fSurrogateSelector = selector;
            fFormatterConverter = converter;
            
            // init is private, so this always runs this class's version, even though subclasses
            // declare their own init. A subclass's fields are not yet set while this constructor
            // runs.
            init();
        }
        
        private void init() {
            fObjectName = null;
            fObjectType = null;
        }
        
        /**
         * Set the object name
         * 
         * @param name Name of this object
         *
         * @return
         *      this {@link Builder}
         */
        public final B setName(String name) {
            // Returning self() keeps the subclass builder type, so chained calls can continue with
            // subclass setters such as setComponentType.
            fObjectName = name;
            return self();
        }
        
        /**
         * Set the object type
         * 
         * @param clazz 
         * 		class type of this object,
         *      or the component type if an array
         * 
         * @return this {@link Builder}
         */
        public final B setType(Class<?> clazz) {
        	// ArrayParseRecord.Builder reads its element type from setComponentType instead; it
        	// does not read fObjectType.
        	fObjectType = clazz;
        	
        	return self();
        }
        
        /**
         * Create the configured {@link ParseRecord}.
         * 
         * @return 
         *      ParseRecord based on the current configuration of the {@link Builder}.
         *      
         * @throws IllegalArgumentException
         *      if the {@link Builder} isn't in a correct state
         */
        public abstract ParseRecord build();
        
        /**
         * The base check accepts any state. Subclasses check their required fields and then call
         * this.
         */
        protected void validateBuild() {
            // Intentionally do nothing
        }
        
        /**
         * Self-type
         * 
         * @return {@link Builder} of the specific type
         */
        protected abstract B self();
    }
}
