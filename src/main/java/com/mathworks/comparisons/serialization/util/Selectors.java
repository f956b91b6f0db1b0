package com.mathworks.comparisons.serialization.util;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.SurrogateSelector;
import com.mathworks.comparisons.util.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Manages generation and combination of {@link SurrogateSelector}s.
 * 
 */
public final class Selectors {

    /**
     * Implements a SurrogateSelector that wraps the values in a chain of other selectors. If the
     * first selector does not have surrogate for the type provided to
     * {@link #getSurrogate(Class)}, it delegates the decision to the next, until a selector is able
     * to return a non-{@code null} value for the type provided.
     */
    private static class CombinedSurrogateSelector extends SurrogateSelector {

        /**
         * Chain order is priority: the first selector that returns a surrogate decides. The list
         * is copied, so later changes to the caller's collection have no effect.
         */
        private final Collection<SurrogateSelector> fSurrogateSelectors;

        private CombinedSurrogateSelector(final Collection<SurrogateSelector> selectors) {
            fSurrogateSelectors = ImmutableList.copyOf(selectors);
        }

        @Override
        public SerializationSurrogate getSurrogate(final Class<?> forType) {
            SerializationSurrogate surrogate = null;

            // Stops at the first non-null surrogate and returns null when no selector has one.
            for (final Iterator<SurrogateSelector> itr = fSurrogateSelectors.iterator(); itr.hasNext()
                && (null == surrogate);) {
                surrogate = itr.next().getSurrogate(forType);
            }

            return surrogate;
        }

        @Override
        public boolean equals(final Object obj) {
            // Equal only when both wrap equal selectors in the same order, since order decides
            // which surrogate wins.
            if (this == obj) {
                return true;
            }
            if ((obj == null) || (getClass() != obj.getClass())) {
                return false;
            }
            final CombinedSurrogateSelector other = (CombinedSurrogateSelector) obj;
            return Objects.equal(fSurrogateSelectors, other.fSurrogateSelectors);
        }

        /**
         * Hashes the same list that equals compares.
         */
        @Override
        public int hashCode() {
            return Objects.hashCode(fSurrogateSelectors);
        }
    }

    /**
     * Stand-in selector for the case in which an empty selector is requested, or required
     */
    private static class EmptySurrogateSelector extends SurrogateSelector {

        @Override
        public SerializationSurrogate getSurrogate(final Class<?> forType) {
            return null;
        }

        @Override
        public boolean equals(final Object obj) {
            // Every EmptySurrogateSelector equals any other by class, which lets combine drop all
            // of them, not just the shared instance.
            return (this == obj) || ((null != obj) && (getClass() == obj.getClass()));
        }
    }

    private static final SurrogateSelector EMPTY_SELECTOR = new EmptySurrogateSelector();

    private Selectors() {}

    /**
     * Combines the multiple selectors into a single result. Selectors that are equal to the result
     * of {@link #empty()} are ignored. If no selectors remain after filtering an empty selector is
     * returned.
     * 
     * @param first the selector
     * @param second the second selector
     * @param more any additional selectors
     * @return the combined selector
     */
    public static SurrogateSelector combine(
        final SurrogateSelector first,
        final SurrogateSelector second,
        final SurrogateSelector... more) {

        // Only the two fixed arguments are checked here. A null entry in more passes the empty
        // filter, and ImmutableList.copyOf then throws NullPointerException.
        Preconditions.checkNotNull("first", first);
        Preconditions.checkNotNull("second", second);

        return combine(Lists.asList(first, second, more));
    }

    /**
     * A selector for combining multiple selectors into a single result. Selectors that are equal to
     * the result of {@link #empty()} are ignored. If no selectors remain after filtering an empty
     * selector is returned.
     * 
     * @param selectors many implementations that must be combined.
     * @return combiner
     */
    public static SurrogateSelector combine(final Collection<SurrogateSelector> selectors) {
        Preconditions.checkNotNull("selectors", selectors);
        final List<SurrogateSelector> nonEmpty = new ArrayList<SurrogateSelector>();
        for (final SurrogateSelector selector : selectors) {
            if (!EMPTY_SELECTOR.equals(selector)) {
                nonEmpty.add(selector);
            }
        }

        // With nothing left the shared empty selector is returned. A single remaining selector is
        // still wrapped.
        return nonEmpty.isEmpty() ? Selectors.empty() : new CombinedSurrogateSelector(nonEmpty);
    }

    /**
     * Gets an empty selector
     * 
     * @return selector
     */
    public static SurrogateSelector empty() {
        return EMPTY_SELECTOR;
    }

}
