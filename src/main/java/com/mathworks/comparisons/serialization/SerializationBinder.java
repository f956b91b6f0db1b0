package com.mathworks.comparisons.serialization;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mathworks.comparisons.serialization.internal.TypeAliasingSerializationBinder;
import com.mathworks.comparisons.serialization.resources.SerializationResources;
import com.mathworks.comparisons.serialization.util.Binders;

import java.util.Map;
import java.util.Map.Entry;

import static com.mathworks.comparisons.util.Preconditions.checkNotNull;

/**
 * Defines a binder responsible for mapping java type names to framework-specific names and back.
 */
public abstract class SerializationBinder
{
    protected SerializationBinder()
    {
    }

    /**
     * Takes a serialized name and returns the class it stands for; bindToType goes from class to
     * name.
     */
    public abstract Class<?> bindToName(final String typeName);

    public abstract String bindToType(final Class<?> type);

    /**
     * Helper method to create a serialization binder with support for a single type alias.
     *
     * @param type The type.
     * @param alias The alias for the specified type.
     * @return The binder instance.
     */
    public static SerializationBinder of(final Class<?> type, final String alias)
    {
        // Empty or null arguments are rejected by addAlias.
        return new Builder().addAlias(type, alias).build();
    }

    /**
     * Helper method to create a serialization binder with support for two type aliases.
     *
     * @param type The type.
     * @param alias The alias for the specified type.
     * @param type2 The second type.
     * @param alias2 The alias for the second type.
     * @return The binder instance.
     */
    public static SerializationBinder of(final Class<?> type,
            final String alias,
            final Class<?> type2,
            final String alias2)
    {
        // Throws IllegalArgumentException when both types are equal or both aliases are equal,
        // because the builder rejects duplicates in either direction.
        return new Builder().addAlias(type, alias).addAlias(type2, alias2).build();
    }

    /**
     * Creates a binder from the specified map.
     *
     * @param typeAliases Defines the mapping from a Type to its alias.
     * @return The binder based on the specified map.
     * @throws NullPointerException If typeAliases is null.
     * @throws IllegalArgumentException If multiple types map to the same alias or a single type maps to
     * multiple aliases.
     */
    public static SerializationBinder of(final Map<Class<?>, String> typeAliases)
    {
        // Map keys are already unique, but two keys sharing an alias value make addAlias throw. An
        // empty map yields Binders.empty().
        checkNotNull("typeAliases", typeAliases);

        final Builder builder = new Builder();

        for (final Entry<Class<?>, String> entry : typeAliases.entrySet())
        {
            builder.addAlias(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * Builder class for constructing a Serialization Binder.
     */
    public static class Builder
    {
        /**
         * A BiMap keeps each alias unique as well as each type, and inverse() finds the type
         * holding an alias for the error message.
         */
        private final BiMap<Class<?>, String> fTypeAliases = HashBiMap.<Class<?>, String>create();

        public Builder addAlias(final Class<?> type, final String alias)
        {
            checkNotNull("type", type);
            checkNotNull("alias", alias);

            // Null was rejected above; an empty alias is rejected here.
            if (alias.isEmpty())
            {
                throw new IllegalArgumentException(SerializationResources.getString("binder.alias.empty_string"));
            }

            // Both duplicate checks run before put. Otherwise BiMap.put would replace a repeated
            // type's alias and throw its own exception for a repeated alias, bypassing these
            // messages.
            if (fTypeAliases.containsKey(type))
            {
                final String existingAlias = fTypeAliases.get(type);
                throw new IllegalArgumentException(SerializationResources.getString("binder.type.duplicate",
                        type,
                        existingAlias));
            }

            if (fTypeAliases.containsValue(alias))
            {
                final Class aliasedType = fTypeAliases.inverse().get(alias);
                throw new IllegalArgumentException(SerializationResources.getString("binder.alias.duplicate",
                        alias,
                        aliasedType));
            }

            fTypeAliases.put(type, alias);

            return this;
        }

        public SerializationBinder build()
        {
            // With no aliases, returns Binders.empty() instead of an aliasing binder.
            return fTypeAliases.isEmpty() ? Binders.empty() : new TypeAliasingSerializationBinder(fTypeAliases);
        }
    }
}
