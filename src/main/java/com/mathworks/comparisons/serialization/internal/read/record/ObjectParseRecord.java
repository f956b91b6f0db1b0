package com.mathworks.comparisons.serialization.internal.read.record;

import com.google.common.base.Objects;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.internal.read.ParseRecord;
import com.mathworks.comparisons.serialization.reflect.ObjectInfo;
import com.mathworks.comparisons.serialization.resources.SerializationResources;
import com.mathworks.comparisons.serialization.util.FormatterConverter;

import org.apache.commons.lang.Validate;

/**
 * Stores data about the in-progress deserialization of an object and
 * provides mechanism to the return the fully-formed object.
 * 
 * One or more values from the {@link FormatterParser} may be combined
 * into a fully-formed object.
 */
public final class ObjectParseRecord extends ParseRecord {
    
    /**
     * The {@link SerializationSurrogate} which deserializes
     * the current type
     */
    private final SerializationSurrogate fSurrogate;
    
    /**
     * Converts values back to the intended types
     */
    private final FormatterConverter     fConverter;
    
    /**
     * If this object is a simple object (not a collection, etc.)
     */
    private boolean               fIsSimpleObject;
    
    /**
     * If the Object was serialized as being null.
     */
    private boolean               fIsNull;
    
    /**
     * Instance of the {@link SerializationInfo} that is being populated during
     * object reconstruction.
     */
    private SerializationInfo     fSerializationInfo;
    
    /**
     * Value of a simple object.
     */
    private Object                fObjectValue;
    
    /**
     * Expected type of this object
     */
    private Class<?>              fObjectType;
    
    /**
     * Creates an instance of this class.
     * 
     * @param objectName
     */
    private ObjectParseRecord(String objectName, Class<?> objectType, SerializationSurrogate surrogate, FormatterConverter converter) {
        super(objectName);
        
        fObjectType = objectType;
        fSurrogate = surrogate;
        fConverter = converter;
        
        initMembers();
    }
    
    private void initMembers() {
        fObjectValue = null;
        fIsNull = false;
        // Without a surrogate the record is simple: it holds one value from setValue and never
        // gets a SerializationInfo.
        fIsSimpleObject = null == fSurrogate;
        
        if (fIsSimpleObject) {
            return;
        }
        
        // Members of a complex record are collected against the declared type until
        // completeDeserialization.
        fSerializationInfo = new SerializationInfo(fConverter, fObjectType);
    }

    /**
     * Set the value of this element if it's not
     * complex (object or array.).
     * 
     * @param value
     *      Value of this object to be parsed if not
     *      complex
     */
    @Override
    public void setValue(Object value) {
        if (fIsSimpleObject) {
            // Any value, including null, is accepted, and the last call wins.
            fObjectValue = value;
            return;
        }
        
        // A complex record accepts only null, which marks the object null so the surrogate is
        // never called.
        if (null == value) {
            fIsNull = true;
            return;
        }
        
        throw new SerializationException("Cannot set value of object requiring SerializationInfo");
    }
    
    @Override
    public Class<?> getObjectType() {
        return fObjectType;
    }

    @Override
    public void addMember(Class<?> memberType, String memberName, Object memberValue) {
        if (fIsSimpleObject) {
            throw new SerializationException("Add member to simple object");
        }
        
        // Members are handed to SerializationInfo unconverted, along with their types.
        fSerializationInfo.addValue(memberName, memberValue, memberType); 
    }

    @Override
    public ObjectInfo completeDeserialization() {
        try {
            final Object object = deserializeObject();
            return new ObjectInfo(fObjectType, fObjectName, object);
        } catch (SerializationException e) {
            // SerializationExceptions pass through unchanged so they aren't nested. Other runtime
            // failures, such as those from a surrogate, are wrapped with the type name.
            throw e; // Don't re-wrap the exception
        } catch (RuntimeException e) {
            throw new SerializationException("Failed to deserialize " + fObjectType.getName(), e);
        } 
    }

    private Object deserializeObject() {
        Object value = null;
        
        if (fIsSimpleObject) {    
            // Don't convert String types here
            if ((null == fObjectValue) && (Objects.equal(fObjectType, String.class))) {
                // Even if the String was marked null, we should create an empty String
                // to be consistent.
                value = "";   
            } else {
                // The stored value is returned as is. Conversion to the declared type happens in
                // the parent record or in ObjectReader.endObject.
                value = fObjectValue;
            }
        } else if (!fIsNull) {  
            // A complex record marked null skips this branch and yields null with its declared
            // type.
            value = fSurrogate.createObject(fSerializationInfo);
            // Note that the created object can be a different type than
            // encoded in the formatter.
            fObjectType = fSerializationInfo.getObjectType();
        }
        
        return value;
    }

    /**
     * Builder for {@link ObjectParseRecord} instances.
     */
    public static final class Builder extends ParseRecord.Builder<Builder> {
        public Builder(SurrogateSelector selector, FormatterConverter converter) {
            super(selector, converter);
        }
        
        @Override
        protected void validateBuild() {
            Validate.notNull(fObjectType, "Object Type must be set");
            super.validateBuild();
        }

        @Override
        public ParseRecord build() {
            validateBuild();

            // String-convertible types are simple and need no surrogate.
            boolean isSimple = fFormatterConverter.isStringConvertible(fObjectType);
            
            // Serializability is checked before surrogate lookup, so a non-serializable type fails
            // with this message even if a provider would apply.
            if (!isSimple && !fFormatterConverter.isSerializableType(fObjectType)) {
                onNonSerializableType(fObjectType);
            }
            
            // Will be null if this object is a simple object
            SerializationSurrogate surrogate = null;
            
            if (!isSimple) {
                // The surrogate is chosen once, when the record is built.
                surrogate = fSurrogateSelector.getSurrogate(fObjectType);
                
                if (null == surrogate) {
                    // This must throw: a null surrogate would make the constructor treat the
                    // complex type as simple.
                    onNoSurrogateFound(fObjectType);
                }
            }
            
            return new ObjectParseRecord(fObjectName, fObjectType, surrogate, fFormatterConverter);
        }
        
        @Override
        protected Builder self() {
            return this;
        }
    }
    
    private static void onNonSerializableType(Class<?> clazz) {
        // The message comes from resources, keyed by failure kind, with the class name as its
        // argument.
        String message = SerializationResources.getString("formatter.deserialize.not_serializable", clazz.getName());
        throw new SerializationException(message);
    }
    
    private static void onNoSurrogateFound(Class<?> clazz) {
        String message = SerializationResources.getString("formatter.deserialize.no_method", clazz.getName());
        throw new SerializationException(message);
    }
}
