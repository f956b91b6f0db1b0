// Stand-in for the host's utility library: builds maps keyed by a collection's elements.
package com.mathworks.toolbox.shared.computils.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ListTransformer {
    private ListTransformer() {
    }

    /** Maps each key to its transform, in the keys' iteration order; values may be null. */
    public static <K, V> Map<K, V> generateMap(Collection<K> keys, SafeTransformer<? super K, ? extends V> transformer) {
        final Map<K, V> map = new LinkedHashMap<>();
        for (K key : keys) {
            map.put(key, transformer.transform(key));
        }
        return map;
    }

    public static <K, V> Map<K, V> generateImmutableMap(Collection<K> keys, SafeTransformer<? super K, ? extends V> transformer) {
        return Collections.unmodifiableMap(generateMap(keys, transformer));
    }
}
