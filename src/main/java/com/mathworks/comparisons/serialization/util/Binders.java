package com.mathworks.comparisons.serialization.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.util.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Manages generation and combination of {@link SerializationBinder}s.
 * 
 */
public final class Binders {

    /**
     * Implements a binder that returns the first non-{@code null} value found from a collection of
     * aggregated binders
     */
    private static class CombinedSerializationBinder extends SerializationBinder {

        /**
         * Order is priority: the first binder that returns non-null decides. The list is copied,
         * so later changes to the caller's collection have no effect.
         */
        private final Collection<SerializationBinder> fBinders;

        private CombinedSerializationBinder(
            final Collection<SerializationBinder> binders) {
            fBinders = ImmutableList.copyOf(binders);
        }

        @Override
        public Class<?> bindToName(final String assemblyName) {
            Class<?> value = null;

            // Stops at the first non-null result and returns null when every binder returns null.
            for (final Iterator<SerializationBinder> itr = fBinders.iterator(); itr.hasNext() && (null == value);) {
                value = itr.next().bindToName(assemblyName);
            }

            return value;
        }

        @Override
        public String bindToType(final Class<?> serializedType) {
            String value = null;

            for (final Iterator<SerializationBinder> itr = fBinders.iterator(); itr.hasNext() && (null == value);) {
                value = itr.next().bindToType(serializedType);
            }

            return value;
        }

    }

    /**
     * Stand-in binder for the case in which an empty binder is requested, or required
     */
    private static class EmptySerializationBinder extends SerializationBinder {

        @Override
        public Class<?> bindToName(final String assemblyName) {
            return null;
        }

        @Override
        public String bindToType(final Class<?> serializedType) {
            return null;
        }

        @Override
        public boolean equals(final Object obj) {
            // Every EmptySerializationBinder equals any other by class, which lets combine drop
            // all of them, not just the shared instance.
            return (this == obj) || ((null != obj) && (getClass() == obj.getClass()));
        }
    }

    private Binders() {}

    /**
     * Combines the multiple binders into a single result. Binders that are equal to the result of
     * {@link #empty()} are ignored. If no binders remain after filtering an empty binder is
     * returned.
     * 
     * @param first the binder
     * @param second the second binder
     * @param more any additional binders
     * @return the combined binder
     */
    public static SerializationBinder combine(
        final SerializationBinder first,
        final SerializationBinder second,
        final SerializationBinder... more) {

        // Only the two fixed arguments are checked here. A null entry in more passes the empty
        // filter, and ImmutableList.copyOf then throws NullPointerException.
        Preconditions.checkNotNull("first", first);
        Preconditions.checkNotNull("second", second);

        return combine(Lists.asList(first, second, more));
    }

    /**
     * A binder for combining multiple binders into a single result. Binders that are equal to the
     * result of {@link #empty()} are ignored. If no binders remain after filtering an empty binder
     * is returned.
     * 
     * @param binders many implementations that must be combined.
     * @return combiner
     */
    public static SerializationBinder combine(final Collection<SerializationBinder> binders) {
        Preconditions.checkNotNull("binders", binders);
        final List<SerializationBinder> nonEmpty = new ArrayList<SerializationBinder>();
        for (final SerializationBinder binder : binders) {
            if (!EMPTY_BINDER.equals(binder)) {
                nonEmpty.add(binder);
            }
        }

        // With nothing left the shared empty binder is returned. A single remaining binder is
        // still wrapped.
        return nonEmpty.isEmpty() ? Binders.empty() : new CombinedSerializationBinder(nonEmpty);
    }

    /**
     * Gets an empty binder
     * 
     * @return binder
     */
    public static SerializationBinder empty() {
        return EMPTY_BINDER;
    }

    /**
     * Declared last, but no earlier static initializer reads it, so it is set before combine or
     * empty can run.
     */
    private static final SerializationBinder EMPTY_BINDER = new EmptySerializationBinder();
}
