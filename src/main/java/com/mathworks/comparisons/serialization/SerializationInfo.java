package com.mathworks.comparisons.serialization;

import com.mathworks.comparisons.serialization.reflect.ObjectInfo;
import com.mathworks.comparisons.serialization.util.FormatterConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.mathworks.comparisons.util.Preconditions.checkNotNull;

/**
 * Provides a container for serialization data.
 *
 * This class represents a dictionary of key/value pairs which provides the ability to conveniently add and retrieve
 * serialization entries.
 */
public final class SerializationInfo
{
    /**
     * Shared placeholder built with a null value. getEntry returns it for names that were never
     * added, so the typed getters pass null to the converter instead of failing on lookup.
     */
    private static final ObjectInfo EMPTY_OBJECT_INFO = new ObjectInfo(null, null, null);
    private final FormatterConverter fConverter;
    /**
     * Maps each name to its index in fMembers. Both are only written together in addEntry, so
     * every stored index points at a valid member.
     */
    private final Map<String, Integer> fSerializationEntries;
    /**
     * Keeps entries in insertion order, which getMembers returns.
     */
    private final List<ObjectInfo> fMembers;
    private Class<?> fObjectType;

    /**
     * converter must not be null, since every typed getter calls it. objectType may be null here;
     * only setObjectType rejects null.
     */
    public SerializationInfo(final FormatterConverter converter, final Class<?> objectType)
    {
        fConverter = converter;
        fObjectType = objectType;
        fSerializationEntries = new HashMap<String, Integer>();
        fMembers = new ArrayList<ObjectInfo>();
    }

    /**
     * Adds a <code>Boolean</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Boolean value)
    {
        // The boxed overloads accept a null value; the entry is then typed with the declared
        // class, e.g. Boolean.class.
        addEntry(name, value, Boolean.class);
    }

    /**
     * Adds a <code>Byte</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Byte value)
    {
        addEntry(name, value, Byte.class);
    }

    /**
     * Adds a <code>Character</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Character value)
    {
        addEntry(name, value, Character.class);
    }

    /**
     * Adds a <code>Double</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Double value)
    {
        addEntry(name, value, Double.class);
    }

    /**
     * Adds a <code>Float</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Float value)
    {
        addEntry(name, value, Float.class);
    }

    /**
     * Adds a <code>Integer</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Integer value)
    {
        addEntry(name, value, Integer.class);
    }

    /**
     * Adds a <code>Long</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Long value)
    {
        addEntry(name, value, Long.class);
    }

    /**
     * Adds an object, <code>value</code>, and associates it with the given name, <code>name</code>, into the
     * <code>SerializationInfo</code> object. The entry type is the runtime type of the value.
     *
     * @param name The name of the member to add.
     * @param value The object to add.
     * @param <T> The type of the value to add.
     */
    public <T> void addValue(final String name, final T value)
    {
        // A null value is rejected because the entry type comes from its runtime class. Use the
        // three-argument overload to store null with a type.
        checkNotNull("value", value);

        addEntry(name, value, value.getClass());
    }

    /**
     * Adds an object of declared type <code>value</code> and associates it with an explicit type, <code>type</code>.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     * @param type The type, not assignment compatible, to associate with the entry. Therefore, the provided value could
     * be a derived type of the <code>type</code> but <code>type</code> MUST be an ancestor of the <code>value</code>.
     * @param <T> The type of the object to add.
     */
    public <T> void addValue(final String name, final T value, final Class<?> type)
    {
        // Only type is null-checked. addEntry uses type only when value is null; a non-null value
        // is recorded under its own runtime class.
        checkNotNull("type", type);

        addEntry(name, value, type);
    }

    /**
     * Adds a <code>Short</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final Short value)
    {
        addEntry(name, value, Short.class);
    }

    /**
     * Adds a <code>String</code> serialization entry with a given name into the <code>SerializationInfo</code> object.
     *
     * @param name The name of the member to add.
     * @param value The value of the member to add.
     */
    public void addValue(final String name, final String value)
    {
        addEntry(name, value, String.class);
    }

    private void addEntry(final String name, final Object value, final Class<?> type)
    {
        // Names are unique and case sensitive. A repeated name throws SerializationException
        // before either collection is touched, so the existing entry stays intact.
        checkNotNull("name", name);

        if (fSerializationEntries.containsKey(name))
        {
            throw new SerializationException(name + " already exists");
        }

        // Retrieve the insertion index
        final int index = fMembers.size();

        // Retrieve the object type
        final Class<?> valueType = null == value ? type : value.getClass();

        // Add explicitly specified data
        final ObjectInfo entry = new ObjectInfo(valueType, name, value);
        // The index was read before this add, so it equals the new element's position. For
        // example, with 2 members the entry lands at index 2.
        fMembers.add(entry);

        // Store a reference to the index within the serialization entries
        fSerializationEntries.put(name, index);
    }

    /**
     * Returns EMPTY_OBJECT_INFO rather than null for an unknown name, so callers can read getValue
     * without a check.
     */
    private ObjectInfo getEntry(final String name)
    {
        checkNotNull("name", name);

        if (!fSerializationEntries.containsKey(name))
        {
            return EMPTY_OBJECT_INFO;
        }

        // Retrieve the index into fMembers
        final int index = fSerializationEntries.get(name);

        // Retrieve the entry data
        final ObjectInfo data = fMembers.get(index);

        return data;
    }

    /**
     * Retrieves a <code>Boolean</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Boolean getBoolean(final String name)
    {
        final Object value = getEntry(name).getValue();

        // Conversion of the stored value is delegated to fConverter, including the null value of a
        // missing entry.
        return fConverter.toBoolean(value);
    }

    /**
     * Retrieves a <code>Byte</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Byte getByte(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toByte(value);
    }

    /**
     * Retrieves a <code>Character</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Character getCharacter(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toCharacter(value);
    }

    /**
     * Retrieves a <code>Double</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Double getDouble(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toDouble(value);
    }

    /**
     * Retrieves a <code>Float</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Float getFloat(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toFloat(value);
    }

    /**
     * Retrieves a <code>Integer</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Integer getInteger(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toInteger(value);
    }

    /**
     * Retrieves a <code>Long</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Long getLong(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toLong(value);
    }

    /**
     * Gets the number of members contained in the <code>SerializationInfo</code>.
     */
    public Integer getMemberCount()
    {
        // Counts every added entry, including those holding a null value.
        return fMembers.size();
    }

    /**
     * Retrieves a <code>Short</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public Short getShort(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toShort(value);
    }

    /**
     * Retrieves a <code>String</code> serialization entry with a given name from the <code>SerializationInfo</code>
     * object.
     *
     * @param name The case sensitive name of the element.
     * @return The element if defined, <code>null</code> otherwise
     */
    public String getString(final String name)
    {
        final Object value = getEntry(name).getValue();

        return fConverter.toString(value);
    }

    /**
     * Retrieves the type of serialized object associated with the <code>SerializationInfo</code> object.
     *
     * @return The <code>Type</code> of serialized object contained by the current <code>SerializationInfo</code> object.
     */
    public Class<?> getObjectType()
    {
        // Null when the constructor received null and setObjectType has not been called.
        return fObjectType;
    }

    /**
     * Retrieves the value of an element with a given type, <code>type</code>, and a given name, <code>name</code>,
     * associated with the <code>SerializationInfo</code> object of a serialized object represented by the type
     * <code>T</code>.
     *
     * @param name The case sensitive name of the element.
     * @param type The type of the contained value.
     * @param <T> The type to use when mapping the contained entry. This type can either be a primitive, a value type,
     * or a reference type.
     * @return The element if defined, <code>null</code> otherwise.
     */
    public <T> T getValue(final String name, final Class<T> type)
    {
        // type is checked before lookup, so a null type fails even for an unknown name.
        checkNotNull("type", type);
        final Object value = getEntry(name).getValue();

        return fConverter.toType(value, type);
    }

    /**
     * The list itself is a new copy, but its ObjectInfo elements are the same instances as the
     * stored ones.
     */
    public Iterable<ObjectInfo> getMembers()
    {
        // Return a list copy to prevent client side changes
        return new ArrayList<ObjectInfo>(fMembers);
    }

    public void setObjectType(final Class<?> objectType)
    {
        // Unlike the constructor, this rejects null.
        fObjectType = checkNotNull("objectType", objectType);
    }
}
