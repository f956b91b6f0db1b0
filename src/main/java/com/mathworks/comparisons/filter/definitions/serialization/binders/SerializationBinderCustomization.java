/*
 * Hook that adds a group of class aliases to a shared serialization binder builder.
 */
package com.mathworks.comparisons.filter.definitions.serialization.binders;

import com.mathworks.comparisons.serialization.SerializationBinder;

public interface SerializationBinderCustomization {
    void populate(SerializationBinder.Builder builder);
}
