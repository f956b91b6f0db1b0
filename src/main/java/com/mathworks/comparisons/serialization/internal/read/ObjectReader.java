package com.mathworks.comparisons.serialization.internal.read;

import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.formatters.FormatterParser;
import com.mathworks.comparisons.serialization.internal.read.record.ArrayParseRecord;
import com.mathworks.comparisons.serialization.internal.read.record.ObjectParseRecord;
import com.mathworks.comparisons.serialization.internal.surrogates.InternalSurrogates;
import com.mathworks.comparisons.serialization.reflect.ObjectInfo;
import com.mathworks.comparisons.serialization.reflect.TypeNameInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * ObjectReader handles the deserialization process.
 */
public class ObjectReader {
    /**
     * Selects a {@link SerializationSurrogate} which deserializes
     * the current type
     */
    private final SurrogateSelector fSelector;
    
    /**
     * Converts values back to the intended types
     */
    private final FormatterConverter fConverter;
    
    /**
     * Stack of in-progress deserializations
     */
    private final Deque<ParseRecord> fSerializationStack;
    
    /**
     * The top object of the deserialization result
     */
    private Object                   fTopObject;
    
    /**
     * The {@link FormatterParser} which is managing the parsing of the input
     */
    private FormatterParser          fParser;
    
    /**
     * Creates an instance of this class.
     * 
     * @param selector
     *      Selects the {@link SerializationSurrogate} used to deserialize
     *      individual objects
     * 
     * @param converter
     *      Converter that restores objects to their intended types.
     */
    public ObjectReader(SurrogateSelector selector, FormatterConverter converter) {
        // Every record is built with the selector returned by
        // InternalSurrogates.addInternalSurrogates, not the caller's selector as given.
        fSelector = InternalSurrogates.addInternalSurrogates(selector);
        fConverter = converter;
        fSerializationStack = new ArrayDeque<>();
    }

    /**
     * Perform the deserialization of an object
     * 
     * @param parser
     *        {@link FormatterParser} to use for parsing
     *      
     * @return fully reconstituted {@link Object}
     *
     * @throws SerializationException
     *          if failed to parse the specified input
     */
    public Object deserialize(FormatterParser parser) {
        // The parser must be stored before run(), because endObject calls fParser.stop() during
        // the parse when the outermost record closes.
        fParser = parser;
        parser.run();
        
        // fTopObject is only set when the stack empties in endObject. If the input ends first, or
        // the converted top value is null, this call fails.
        if (null == fTopObject) {
            throw new SerializationException("Failed to fully deserialize the input stream");
        }

        return fTopObject;
    }
    
    /**
     * Start deserializing an object with the associated name and type
     * 
     * @param name 
     * 		name to use for the object
     *
     * @param typeNameInfo
     *   		class name for the object
     */
    public void startObject(String name, TypeNameInfo typeNameInfo) {
    	// The surrogate is chosen in build(), so an unsupported or non-serializable type fails
    	// here, before any value or member arrives.
    	ObjectParseRecord.Builder builder = new ObjectParseRecord.Builder(fSelector, fConverter);
    	ParseRecord record = builder.setName(name)
    							    .setType(typeNameInfo.getType())
    							    .build();
        
        fSerializationStack.push(record);
    }
    
    /**
     * Start deserializing an array with the associated name and type
     * 
     * @param name 
     * 		name to use for the object
     * 
	 * @param typeNameInfo
	 *   		class name for the type of each element, <code>not</code> the array
     *        
     * @param arraySize number of elements in array
     */
    public void startArray(String name, TypeNameInfo typeNameInfo, int arraySize) {
        ArrayParseRecord.Builder builder = new ArrayParseRecord.Builder(fSelector, fConverter);
        // The builder derives the array class from the element type. The final length is the
        // number of members added, not arraySize.
        ParseRecord record = builder.setName(name)
        							.setComponentType(typeNameInfo.getType())
        							.setArraySize(arraySize)
        							.build();
        
        fSerializationStack.push(record);
    }

    /**
     * Set the value of the current object
     * 
     * @param value for object
     */
    public void setObjectValue(String value) {
        // Values always go to the innermost open record.
        ParseRecord obj = fSerializationStack.peek();
        if (null == obj) {
            throw new SerializationException("No object to set value of");
        }
       
        obj.setValue(value);
    }
    
    /**
     * Complete deserialization of a object by recombining object value
     * and add that to its containing structure if nested.
     */
    public void endObject() {
        if (fSerializationStack.isEmpty()) {
            throw new SerializationException("No object to end");
        }
        
        // The finished record is popped first, so its parent, if any, is on top when the value is
        // attached.
        ObjectInfo info = fSerializationStack.pop().completeDeserialization();
        
        Object value = info.getValue();
        Class<?> clazz = info.getType();

        // An empty stack means the outermost record just closed. Its value is converted to its
        // type, kept as the result, and the parser is asked to stop.
        if (fSerializationStack.isEmpty()) {
            fTopObject = fConverter.toType(value, clazz);
            fParser.stop();

            return;
        }
        
        // The value is passed up unconverted, together with the type from ObjectInfo. For
        // surrogate-built objects, that is the type reported after creation.
        fSerializationStack.peek().addMember(clazz, info.getName(), value);
    }
}
