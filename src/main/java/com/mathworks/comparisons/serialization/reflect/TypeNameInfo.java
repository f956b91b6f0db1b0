package com.mathworks.comparisons.serialization.reflect;

import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.resources.SerializationResources;
import com.mathworks.comparisons.serialization.util.FormatterConverter;
import com.mathworks.comparisons.util.Preconditions;

/**
 * This class holds information about the Type of an object. It keeps track of both the object's
 * Type as well as the {@code TypeName} which may be transmitted that reconcile to the type during
 * serialization.
 * 
 */
public final class TypeNameInfo {
    /**
     * Instances come only from serialize or Builder, because the constructor is private. All
     * fields are fixed once built.
     */
    private final SerializationBinder fSerializationBinder;
    private final FormatterConverter fFormatterConverter;
    private final Class<?> fType;
    private final String fTypeName;
    private final boolean fIsAliased;

    /**
     * Creates a new instance of it's self
     * 
     * @param binder to be updated with {@code Class}es identified during serialization*
     * @param converter to identified known types during deserialization*
     * @param type the {@code Class} this instance encapsulates
     * @param typeName the name of the {@code Class} this instance encapsulates
     * @param isAliased whether or not the typeName is an aliased name
     */
    private TypeNameInfo(
        final SerializationBinder binder,
        final FormatterConverter converter,
        final Class<?> type,
        final String typeName,
        final boolean isAliased) {

        fSerializationBinder = binder;
        fFormatterConverter = converter;
        fType = type;
        fTypeName = typeName;
        fIsAliased = isAliased;
    }

    /**
     * Generates a TypeNameInfo instance for serialization
     * 
     * @param type the Type to serialize
     * @param binder to be updated on serialization if the type transmits as a custom name
     * @param converter to identified known types during deserialization*
     * @return instance of TypeNameInfo
     */
    public static TypeNameInfo serialize(
        final Class<?> type,
        final SerializationBinder binder,
        final FormatterConverter converter) {

        // The binder is asked first. A non-null name wins, is marked aliased, and is used as
        // given, even for member classes.
        final String typeName = binder.bindToType(type);

        if (null != typeName) {
            return new TypeNameInfo(binder, converter, type, typeName, true);
        }

        // A member class is written by its simple name only, e.g. "Inner" for a.b.Outer$Inner, so
        // the reader must resolve it through setEnclosingType. Every other type, arrays included,
        // uses getName.
        final String name;
        if (type.isMemberClass()) {
            name = type.getSimpleName();
        }
        else {
            name = type.getName();
        }

        return new TypeNameInfo(binder, converter, type, name, false);
    }

    /**
     * Gets the represented Type
     * 
     * @return {@code Class}
     */
    public Class<?> getType() {
        return fType;
    }

    /**
     * Gets the name that represents the represented type during serialization
     * 
     * @return the TypeName for this {@code Class}
     */
    public String getTypeName() {
        return fTypeName;
    }

    public boolean isEnclosedTyped() {
        return fType.isMemberClass();
    }

    /**
     * Get the Type Information for the Type that encloses the represented type.
     * 
     * @return instance for the enclosing type
     */
    public TypeNameInfo getEnclosingTypeInfo() {
        // Meant for types where isEnclosedTyped() is true.
        return serialize(fType.getEnclosingClass(), fSerializationBinder, fFormatterConverter);
    }

    public boolean isArray() {
        return fType.isArray();
    }

    /**
     * Gets the array component type for an instance of TypeNameInfo that represents an array type.
     * 
     * @return the component type information
     */
    public TypeNameInfo getComponentTypeInfo() {
        // Meant for array types only; for any other type getComponentType returns null.
        return serialize(fType.getComponentType(), fSerializationBinder, fFormatterConverter);
    }

    public boolean isAliased() {
        return fIsAliased;
    }

    /**
     * Builds an instance of TypeNameInfo for deserialization
     */
    public static class Builder {

        private final SerializationBinder fSerializationBinder;
        private final FormatterConverter fFormatterConverter;
        private Class<?> fEnclosingType;
        private Class<?> fDefault;
        private boolean fIsTyped;
        private String fTypeName;
        private boolean fIsAliased;

        public Builder(
            final SerializationBinder binder,
            final FormatterConverter converter) {
            fSerializationBinder = binder;
            fFormatterConverter = converter;
            fEnclosingType = null;
            fDefault = null;
            fIsTyped = false;
            fTypeName = null;
            fIsAliased = false;
        }

        /**
         * Sets the 'fallback' type if no type can be found from the supplied TypeName.
         * 
         * @param defaultType the type to return if no type can be found
         * @return reference to this instance
         */
        public Builder setDefault(final Class<?> defaultType) {
            fDefault = Preconditions.checkNotNull("defaultType", defaultType);
            return this;
        }

        /**
         * When true, a name that cannot be resolved always throws, even if a default was set.
         */
        public Builder setTyped(final boolean isTyped) {
            fIsTyped = isTyped;
            return this;
        }

        /**
         * Sets the TypeName used to deserialize the type. If an enclosing type is set, the name is
         * resolved as a member of that type.
         * 
         * @param typeName the type name
         * @return reference to this instance
         * 
         * @see #setEnclosingType(Class)
         */
        public Builder setTypeName(final String typeName) {
            fTypeName = typeName;
            return this;
        }

        public Builder setEnclosingType(final Class<?> enclosingType) {
            fEnclosingType = enclosingType;
            return this;
        }

        /**
         * Build a TypeNameInfo instance
         * 
         * @return the instance
         * @throws SerializationException when validation fails
         */
        public TypeNameInfo build() {
            // Validation runs first, so a missing name fails before any binder lookup. The order
            // after it matters too: resolveType may set fIsAliased, which the constructor call
            // then reads.
            validateBuild();

            final Class<?> type = resolveType(fTypeName);

            return new TypeNameInfo(
                fSerializationBinder,
                fFormatterConverter,
                type,
                fTypeName,
                fIsAliased);
        }

        private void validateBuild() {
            if (null == fTypeName) {
                throw new SerializationException(SerializationResources.getString("typeinfo.builder.validate_fail"));
            }
        }

        private Class<?> resolveType(final String typeName) {
            final Class<?> type = fSerializationBinder.bindToName(typeName);
            if (null != type) {
                fIsAliased = true;
                return type;
            }
            else if (fFormatterConverter.isKnownType(typeName)) {
                return fFormatterConverter.getKnownType(typeName);
            }

            final String name;
            if (null == fEnclosingType) {
                name = typeName;
            }
            else {
                // Rebuilds the binary name of a member class, e.g. enclosing type a.b.Outer and
                // name "Inner" give "a.b.Outer$Inner".
                name = String.format("%s$%s", fEnclosingType.getName(), typeName);
            }

            try {
                // initialize is false, so the lookup runs no static initializers. Only classes
                // visible to the system class loader resolve.
                return Class.forName(name, false, ClassLoader.getSystemClassLoader());
            }
            catch (final ClassNotFoundException e) {
                // The fallback applies only to untyped builds that set a default; otherwise an
                // unknown name is an error.
                if (!fIsTyped && (null != fDefault)) {
                    return fDefault;
                }

                throw new SerializationException("Cannot deserialize unknown type " + typeName);
            }
        }
    }
}
