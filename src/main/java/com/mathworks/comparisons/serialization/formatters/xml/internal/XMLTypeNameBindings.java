/*
 * Builds the binder that gives XML type names to String and to the primitive and boxed types;
 * XMLFormatter combines it with whatever binder it is given.
 */
package com.mathworks.comparisons.serialization.formatters.xml.internal;

import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.serialization.util.Binders;
import com.mathworks.comparisons.util.conversions.Primitives;
import com.mathworks.toolbox.shared.computils.collections.ListTransformer;
import com.mathworks.toolbox.shared.computils.collections.SafeTransformer;

/**
 * Helper class that provides binders for handling XML serialization.
 */
public class XMLTypeNameBindings {

    /**
     * Gets a {@link SerializationBinder} mapping String, primitive and boxed
     * types to their XML type names.
     * 
     * @return Binder for XML type names.
     */
    public static SerializationBinder getXMLTypeBinder() {
        // String is written under the type name string.
        final SerializationBinder strBinder = SerializationBinder.of(String.class, "string");
        // Each primitive class maps to its simple name, so int.class becomes int.
        final SerializationBinder prim = SerializationBinder.of(ListTransformer
                .generateMap(Primitives.PRIMITIVE_TYPES, new SafeTransformer<Class<?>, String>() {
                    @Override
                    public String transform(final Class<?> input) {
                        return input.getSimpleName();
                    }
                }));
        
        // Each boxed class maps to the simple name of its primitive, so Integer is also named int
        // and shares that name with the primitive.
        final SerializationBinder boxed = SerializationBinder.of(ListTransformer.generateMap(Primitives.BOXED_TYPES,
                new SafeTransformer<Class<?>, String>() {
                    @Override
                    public String transform(final Class<?> input) {
                        return Primitives.unwrap(input).getSimpleName();
                    }
                }));
        
        return Binders.combine(strBinder, prim, boxed);
    }

}
