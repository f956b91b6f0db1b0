package com.mathworks.comparisons.serialization.formatters;

import com.mathworks.comparisons.serialization.reflect.TypeNameInfo;
import com.mathworks.comparisons.serialization.util.FormatterEnum;

import java.util.Set;

/**
 * Formatter specific object writer. Specifies methods object should call to
 * serialize object.
 */
public interface FormatterWriter {

    /**
     * Called at the beginning of the serialization output.
     */
    void writeBegin();

    /**
     * Called after {@link #writeBegin()} to write a serialization header.
     */
    void writeHeader();

    /**
     * Called to denote beginning of non-flat object.
     * 
     * @param name Name of the key under which object is being serialized.
     * @param typeInfo Type information of object being written
     * @param flags formatter specific flags to determine how data should be
     *            written.
     */
    void writeStartObject(String name, TypeNameInfo typeInfo, Set<FormatterEnum> flags);

    /**
     * Called to denote beginning of an array type values.
     * 
     * @param name The name of the array to produce in the output.
     * @param size the size of the array to create.
     * @param typeInfo Type information of object being serialized.
     * @param flags formatter specific flags to determine how data should be
     *            written.
     */
    void writeStartArray(String name, int size, TypeNameInfo typeInfo, Set<FormatterEnum> flags);

    /**
     * Writes value of flat object.
     */
    void writeObjectValue(Object value);

    /**
     * Called after writing of object value and marks end of object.
     */
    void writeEndObject();
    
    /**
     * Called to denote that writing is finished.
     */
    void writeEnd();
}
