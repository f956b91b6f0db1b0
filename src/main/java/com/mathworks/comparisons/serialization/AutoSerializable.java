package com.mathworks.comparisons.serialization;

/**
 * Interface whose inclusion on a serialized class indicates a request to get the object data.
 *
 * <p> Implement this interface to customize how a given object is serialized.
 * By implementing the interface, the serialization engine will obtain the object data from the object
 * as opposed to inspecting the object using reflection.
 *
 * <p> This allows for enhancements to how objects are serialized, for instance by providing better
 * descriptions for members that are private or synthetic. For the case where refactoring is necessary,
 * the same interface can be implemented in order to ensure that the layout of an object remains the same.
 */
public interface AutoSerializable
{
    /**
     * Called in place of reflection. The implementation adds its members to info, and keeping the
     * same names keeps the serialized layout stable across refactoring.
     */
    void getObjectData (final SerializationInfo info);
}
