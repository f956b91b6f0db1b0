package com.mathworks.comparisons.serialization.internal;

import com.google.common.base.Objects;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.mathworks.comparisons.serialization.SerializationBinder;

/**
 * {@link SerializationBinder} implementation which binds to and from
 * a specified set of type aliases.
 */
public final class TypeAliasingSerializationBinder extends SerializationBinder {
    
    /**
     * Mapping between {@link Class} instances and their type aliases
     */
    private final BiMap<Class<?>, String> fTypeAliases;
    
    /**
     * Create an instance of this class
     * 
     * @param typeAliases 
     *      Mapping between {@link Class} and their corresponding
     *      type names.  May be empty.
     */
    public TypeAliasingSerializationBinder(BiMap<Class<?>, String> typeAliases) {
        // The ImmutableBiMap copy keeps a one-to-one mapping: each class has exactly one alias and
        // each alias exactly one class, so lookups work in both directions. Guava's copy rejects
        // null keys and values.
        fTypeAliases = ImmutableBiMap.copyOf(typeAliases);
    }

    @Override
    public Class<?> bindToName(String typeAlias) {
        if (fTypeAliases.containsValue(typeAlias)) {
            // The alias is resolved to its class through the inverse view. An unknown alias yields
            // null.
            return fTypeAliases.inverse().get(typeAlias);
        }
        
        return null;
    }

    @Override
    public String bindToType(Class<?> clazz) {
        // An unregistered class yields null rather than a default name.
        if (fTypeAliases.containsKey(clazz)) {
            return fTypeAliases.get(clazz); 
        }
        
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        
        if ((null == other) || getClass() != other.getClass()) {
            return false;
        }
        
        TypeAliasingSerializationBinder that = (TypeAliasingSerializationBinder) other;
        
        // Two binders are equal when they hold the same class-to-alias pairs.
        return Objects.equal(this.fTypeAliases, that.fTypeAliases);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fTypeAliases);
    }
}
