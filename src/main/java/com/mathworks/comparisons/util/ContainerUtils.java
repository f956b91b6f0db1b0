/*
 * Builds ConcurrentHashMap instances whose concurrency level comes from a named Concurrency
 * constant rather than a raw number.
 */
package com.mathworks.comparisons.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Factories for thread-safe containers.
 */
public final class ContainerUtils {

    private ContainerUtils() { }

    /**
     * How many threads are expected to write at once.
     */
    public enum Concurrency {
        /**
         * The number is the concurrencyLevel handed to ConcurrentHashMap; MEDIUM, for example,
         * gives 4.
         */
        LOW(1), MEDIUM(4), HIGH(16);

        private final int fLevel;

        Concurrency(final int aLevel) {
            fLevel = aLevel;
        }
    }

    public static <K, V> ConcurrentHashMap<K, V> createThreadSafeHashMap(final int aInitialCapacity,
                                                                        final Concurrency aConcurrency) {
        // 0.75 is the load factor; capacity 64 with HIGH builds new ConcurrentHashMap(64, 0.75f,
        // 16).
        return new ConcurrentHashMap<>(aInitialCapacity, 0.75f, aConcurrency.fLevel);
    }
}
