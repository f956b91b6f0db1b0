/*
 * Counts a two-way comparison's differences per TwoSourceDifferenceState and returns them as a
 * read-only lookup. The comparison result comes from ComparisonUtils.getResultOrEmpty, so a failed
 * or interrupted comparison yields an all-zero tally.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

import java.util.EnumMap;
import java.util.Map;

public class TwoDiffMetricsPlugin<S> implements TwoDifferenceMetricsPlugin<DiffResult<S, TwoSourceDifference<S>>> {

    @Override
    public TwoDifferenceMetrics getMetrics(Comparison<DiffResult<S, TwoSourceDifference<S>>> aComparison) {
        final Map<TwoSourceDifferenceState, Integer> counts = new EnumMap<TwoSourceDifferenceState, Integer>(TwoSourceDifferenceState.class);

        // Every state starts at zero, so counts.get never returns null, both when incrementing and
        // in countDifferences.
        for (TwoSourceDifferenceState state : TwoSourceDifferenceState.values()) {
            counts.put(state, 0);
        }

        final DiffResult<S, TwoSourceDifference<S>> result = ComparisonUtils.getResultOrEmpty(aComparison);
        DifferenceSet<S, TwoSourceDifference<S>> differences = result.getDifferences();
        for (TwoSourceDifference<S> diff : differences) {
            final TwoSourceDifferenceState state = TwoSourceDifferenceState.fromTwoDifference(diff);
            // For example, three differences classified in the same state raise that state's count
            // from 0 to 3.
            counts.put(state, counts.get(state) + 1);
        }

        return new ImmutableTwoDiffMetrics(counts);
    }

    private static class ImmutableTwoDiffMetrics implements TwoDifferenceMetrics {

        final Map<TwoSourceDifferenceState, Integer> fDifferenceMetrics;

        /**
         * The map is kept as given; getMetrics keeps no other reference to it.
         */
        private ImmutableTwoDiffMetrics(final Map<TwoSourceDifferenceState, Integer> aMetrics) {
            fDifferenceMetrics = aMetrics;
        }

        @Override
        public int countDifferences(final TwoSourceDifferenceState aState) {
            return fDifferenceMetrics.get(aState);
        }
    }
}
