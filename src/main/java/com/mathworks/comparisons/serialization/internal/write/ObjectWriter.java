/*
 * Writes an object graph depth-first to a FormatterWriter without recursion, using a stack of
 * WriteRecords. Each record is visited twice. The first visit classifies the value with
 * WriteObjectInfo, writes its start and pushes its children on top. The second visit, which comes
 * once all those children are popped, closes it. The stack and the current writer are instance
 * state that each serialize call resets.
 */
package com.mathworks.comparisons.serialization.internal.write;

import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.formatters.FormatterWriter;
import com.mathworks.comparisons.serialization.internal.surrogates.InternalSurrogates;
import com.mathworks.comparisons.serialization.reflect.ObjectInfo;
import com.mathworks.comparisons.serialization.reflect.TypeNameInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;
import com.mathworks.comparisons.serialization.util.FormatterEnum;
import com.mathworks.comparisons.util.Preconditions;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Set;

public class ObjectWriter
{
    public ObjectWriter(SurrogateSelector aSelector, SerializationBinder aBinder, FormatterConverter aConverter)
    {
        // The built-in surrogates are appended to the caller's selector once, at construction.
        fSelector = InternalSurrogates.addInternalSurrogates(aSelector);
        fBinder = aBinder;
        fConverter = aConverter;
        fSerializationStack = new ArrayDeque<WriteRecord>();
    }

    public void serialize(Object aObjGraph, FormatterWriter aWriter)
    {
        Preconditions.checkNotNull("graph", aObjGraph);
        Preconditions.checkNotNull("writer", aWriter);
        fWriter = aWriter;
        fWriter.writeBegin();
        fWriter.writeHeader();
        // Clears records left over if an earlier call threw partway through.
        fSerializationStack.clear();
        // The root is described by its runtime class and a null name, so its written name falls
        // back to its type name.
        fSerializationStack.push(new WriteRecord(new ObjectInfo(
                aObjGraph.getClass(), null, aObjGraph)));
        while (!fSerializationStack.isEmpty()) {
            WriteRecord ctx = fSerializationStack.peek();
            ObjectInfo memberInfo = ctx.getMemberInfo();
            Class<?> type = memberInfo.getType();
            // This record's children were pushed above it and have all been popped by now, so
            // closing here keeps the output properly nested.
            if (ctx.started()) {
                fSerializationStack.pop();
                writeObjectEnd();
                continue;
            }
            // The record is marked before writing, so the next time it is on top it takes the
            // closing branch above.
            ctx.setStarted(true);
            WriteObjectInfo objInfo = WriteObjectInfo.serialize(
                    memberInfo.getValue(), type, fSelector, fConverter);
            write(objInfo, memberInfo, TypeNameInfo.serialize(objInfo.getObjectType(),
                    fBinder, fConverter));
        }
        fWriter.writeEnd();
    }

    private void write(WriteObjectInfo aObjectInfo, ObjectInfo aMemberInfo, TypeNameInfo aTypeNameInfo)
    {
        if (aObjectInfo.isArray())
            writeArray(aObjectInfo, aMemberInfo, aTypeNameInfo);
        else if (aObjectInfo.isSimpleObject())
            writeSimpleObject(aObjectInfo, aMemberInfo, aTypeNameInfo);
        else
            writeObject(aObjectInfo, aMemberInfo, aTypeNameInfo);
    }

    private void writeObjectEnd()
    {
        fWriter.writeEndObject();
    }

    private void writeSimpleObject(WriteObjectInfo aObjectInfo,
            ObjectInfo aMemberInfo, TypeNameInfo aTypeNameInfo)
    {
        String objectName = aMemberInfo.getName();
        if (null == objectName)
            objectName = aTypeNameInfo.getTypeName();
        // A simple value gets a start with no formatter flags plus its value; its end is written
        // on the record's second visit, like any other.
        fWriter.writeStartObject(objectName, aTypeNameInfo, Collections.<FormatterEnum> emptySet());
        fWriter.writeObjectValue(aObjectInfo.getObject());
    }

    private void writeArray(WriteObjectInfo aObjectInfo, ObjectInfo aMemberInfo,
            TypeNameInfo aTypeNameInfo)
    {
        Set<FormatterEnum> formatterEnums = getFormatterEnums(aTypeNameInfo);
        // A null array is written with length -1 and no elements.
        if (aObjectInfo.isNull()) {
            fWriter.writeStartArray(aMemberInfo.getName(), -1, aTypeNameInfo,
                    formatterEnums);
            return;
        }
        Object[] array = getArray(aObjectInfo.getObject());
        // Primitive arrays reach here already boxed into Object[] by getArray.
        fWriter.writeStartArray(aMemberInfo.getName(), array.length, aTypeNameInfo,
                formatterEnums);

        // Elements are pushed in reverse, so element 0 ends up on top and is written first. Each
        // element is described by its own runtime class and a null name.
        for (int i = array.length - 1; i >= 0; --i) {
            // A null element aborts the whole call, after the header and earlier output have
            // already been written.
            if (null == array[i]) {
                throw new SerializationException(
                        "Arrays with empty elements are not supported");
            }
            fSerializationStack.push(new WriteRecord(new ObjectInfo(
                    array[i].getClass(), null, array[i])));
        }
    }

    private void writeObject(WriteObjectInfo aObjectInfo, ObjectInfo aMemberInfo,
            TypeNameInfo aTypeNameInfo)
    {
        String objectName = aMemberInfo.getName();
        String typeName = aTypeNameInfo.getTypeName();
        if (null == objectName)
            objectName = typeName;
        Set<FormatterEnum> formatterEnums = getFormatterEnums(aTypeNameInfo);

        // For example, a root object's name defaults to its type name. If that type is aliased or
        // not enclosed-typed, the type is not transmitted again on the object.
        if ((aTypeNameInfo.isAliased()
                || !aTypeNameInfo.isEnclosedTyped())
                && objectName.equals(typeName))
            formatterEnums.remove(FormatterEnum.TRANSMIT_TYPE_ON_OBJECT);
        fWriter.writeStartObject(objectName, aTypeNameInfo, formatterEnums);
        // A null composite writes a null value and no members.
        if (aObjectInfo.isNull()) {
            fWriter.writeObjectValue(null);
            return;
        }

        ObjectInfo[] infos = aObjectInfo.getMemberEntries();
        for (int i = infos.length - 1; i >= 0; --i)
            if (null != infos[i].getValue())
                fSerializationStack.push(new WriteRecord(infos[i]));
    }

    private Object[] getArray(Object aObject)
    {
        if (null == aObject)
            return EMPTY_ARRAY;
        if (aObject instanceof Object[])
            return (Object[]) aObject;

        // java.lang.reflect.Array boxes each primitive element; for example, int[]{1,2} becomes
        // Integer 1 and Integer 2.
        int len = Array.getLength(aObject);
        Object[] result = new Object[len];
        for (int i = 0; i < len; ++i)
            result[i] = Array.get(aObject, i);
        return result;
    }

    private Set<FormatterEnum> getFormatterEnums(TypeNameInfo aTypeNameInfo)
    {
        // The result always contains TRANSMIT_TYPE_ON_OBJECT; the parent flag is added only for a
        // non-aliased, enclosed-typed name. It is a fresh mutable set, which lets writeObject
        // remove a flag from it.
        EnumSet<FormatterEnum> res = EnumSet.of(FormatterEnum.TRANSMIT_TYPE_ON_OBJECT);
        if(!aTypeNameInfo.isAliased() && aTypeNameInfo.isEnclosedTyped())
            res.add(FormatterEnum.TRANSMIT_PARENT_TYPE_ON_OBJECT);
        return res;
    }

    private final SurrogateSelector fSelector;
    private final SerializationBinder fBinder;
    private final FormatterConverter fConverter;
    private final Deque<WriteRecord> fSerializationStack;
    /**
     * Assigned at the start of each serialize call; the write helpers use it.
     */
    private FormatterWriter fWriter;

    private static final Object[] EMPTY_ARRAY = new Object[0];
}
