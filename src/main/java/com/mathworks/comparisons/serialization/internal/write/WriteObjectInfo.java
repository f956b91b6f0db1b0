/*
 * Classifies one value for ObjectWriter as an array, a string-convertible simple value or a
 * composite. A composite's members come from the surrogate selected for its type. Instances are
 * made only by serialize, which sets every field before returning. For a composite, the surrogate
 * fills a new SerializationInfo, and both the object type and the member list are then taken from
 * that info.
 */
package com.mathworks.comparisons.serialization.internal.write;

import com.google.common.collect.Iterables;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.serialization.reflect.ObjectInfo;
import com.mathworks.comparisons.serialization.resources.SerializationResources;
import com.mathworks.comparisons.serialization.util.FormatterConverter;

import java.util.Arrays;

final class WriteObjectInfo
{
    private WriteObjectInfo()
    {

    }

    public static WriteObjectInfo serialize(Object aObject, Class<?> aType,
            SurrogateSelector aSelector, FormatterConverter aConverter)
    {
        WriteObjectInfo info = new WriteObjectInfo();
        info.setObjectInfo(aObject, aType, aSelector, aConverter);
        return info;
    }

    public Class<?> getObjectType()
    {
        return fObjectType;
    }

    public Object getObject()
    {
        return fObject;
    }
    
    public boolean isArray()
    {
        return fIsArray;
    }
    
    public boolean isNull()
    {
        return fIsNull;
    }

    public boolean isSimpleObject()
    {
        return !fNeedsSerializationInfo;
    }

    public ObjectInfo[] getMemberEntries()
    {
        // Returns a copy, so changes made by callers do not reach the stored members.
        return Arrays.copyOf(fMembers, fMembers.length);
    }

    private void setObjectInfo(Object aObject, Class<?> aType,
            SurrogateSelector aSelector, FormatterConverter aConverter)
    {
        fObject = aObject;
        fObjectType = aType;
        
        if(fObjectType.isArray()) {
            fIsArray = true;
            // Arrays skip the converter checks and leave fNeedsSerializationInfo false.
            // isSimpleObject would then be true, but ObjectWriter tests isArray first.
            fIsNull = null == aObject;
            return;
        }
        
        // A string-convertible type is written as a single value with no members.
        fNeedsSerializationInfo = !aConverter.isStringConvertible(aType);
        // This check does not depend on the value, so it throws even when aObject is null.
        if (fNeedsSerializationInfo && !aConverter.isSerializableType(aType))
            onNonSerializableType(aType);
        
        fIsNull = null == aObject;
        // A null composite keeps the empty member array.
        if(null != aObject && fNeedsSerializationInfo)
            setSerializationInfo(aObject, aType, aSelector, aConverter);
    }

    private void setSerializationInfo(Object aObject, Class<?> aType,
            SurrogateSelector aSelector, FormatterConverter aConverter)
    {
        // The surrogate is selected for aType, not for aObject.getClass().
        SerializationSurrogate surr = aSelector.getSurrogate(aType);
        if(null == surr)
            onNoSurrogateFound(aType);
        SerializationInfo info = new SerializationInfo(aConverter, aType);
        surr.getObjectData(aObject, info);
        // The type the info reports after the surrogate has run is the one that gets written.
        fObjectType = info.getObjectType();
        fMembers = Iterables.toArray(info.getMembers(), ObjectInfo.class);
    }
    
    private static void onNonSerializableType(Class<?> aType)
    {
        throw new SerializationException(SerializationResources.getString(NOT_SERIALIZABLE_KEY, aType.getName()));
    }
    
    private static void onNoSurrogateFound(Class<?> aType)
    {
        throw new SerializationException(SerializationResources.getString(NO_SURROGATE_MESSAGE_KEY, aType.getName()));
    }
    
    private Class<?> fObjectType;
    private Object fObject;
    private boolean fIsArray;
    private boolean fNeedsSerializationInfo;
    private boolean fIsNull;
    /**
     * Defaults to empty, so getMemberEntries never returns null for arrays, simple values or
     * nulls.
     */
    private ObjectInfo[] fMembers = EMPTY_ENTRY_ARRAY;

    private static final ObjectInfo[] EMPTY_ENTRY_ARRAY = new ObjectInfo[0];
    
    private static final String NO_SURROGATE_MESSAGE_KEY = "formatter.serialize.no_method";
    private static final String NOT_SERIALIZABLE_KEY = "formatter.serialize.not_serializable";
}
