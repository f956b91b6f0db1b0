/*
 * Fills a conversion-table builder with one converter for each boxed primitive type and one for
 * String. A table built from that builder can then convert values of those nine source types.
 */
package com.mathworks.comparisons.util.conversions.internal;

import com.mathworks.comparisons.util.conversions.internal.types.Strings;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Booleans;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Bytes;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Characters;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Doubles;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Floats;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Integers;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Longs;
import com.mathworks.comparisons.util.conversions.internal.types.primitives.Shorts;

/**
 * Registers the converters of the boxed primitive types and of String.
 */
public final class Converters {

    private Converters() { }

    public static void registerAll(TypeConversionTable.Builder builder) {
        // Each register call returns the same builder, which is what lets the calls chain. The map
        // is keyed by source class, so registering a class again on the same builder replaces its
        // earlier converter. Every key here is a boxed class and never a primitive one, so a
        // lookup for int.class finds nothing registered by this method.
        builder.register(Boolean.class, new Booleans.BooleanConverter())
                .register(Byte.class, new Bytes.ByteConverter())
                .register(Character.class, new Characters.CharacterConverter())
                .register(Double.class, new Doubles.DoubleConverter())
                .register(Float.class, new Floats.FloatConverter())
                .register(Integer.class, new Integers.IntegerConverter())
                .register(Long.class, new Longs.LongConverter())
                .register(Short.class, new Shorts.ShortConverter())
                .register(String.class, new Strings.StringConverter());
    }
}
