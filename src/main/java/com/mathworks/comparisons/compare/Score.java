/*
 * Score wraps a single integer and compares by class and value, with two shared constants (100 and
 * 50) used as results. The static checks walk a difference set and return SOME_CHANGES at the
 * first difference that either the given predicate flags or whose sub-comparison did not score
 * NO_CHANGES; otherwise they return NO_CHANGES. The two-way and three-way variants differ only in
 * which predicate factory builds the predicate from the graph model.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Summary information about the state of a comparison.
 */
public class Score {

    public static final Score NO_CHANGES = new Score(100);
    public static final Score SOME_CHANGES = new Score(50);

    private final int fScore;

    public Score(int aScore) {
        fScore = aScore;
    }

    /**
     * Equality needs the exact same class and value, so new Score(100) equals NO_CHANGES, but a
     * subclass instance with the same value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Score score = (Score) o;

        return score.fScore == fScore;
    }

    @Override
    public int hashCode() {
        // Returning the raw value keeps hashCode consistent with equals.
        return fScore;
    }

    /**
     * Checks whether a two-way comparison result has any changes.
     */
    public static <T extends Difference<S>, S> Score hasTwoWayDifferences(final HierarchicalSideGraphModel<T> aModel,
                                                                          final DifferenceSet<S, T> aDifferences,
                                                                          final Map<T, ? extends Comparison<?>> aSubComparisons) {
        return hasDifferences(aDifferences, aSubComparisons, DifferenceChangesPredicate.getTwoFactory().create(aModel));
    }

    /**
     * Checks whether a three-way comparison result has any changes.
     */
    public static <T extends Difference<S>, S> Score hasThreeWayDifferences(final HierarchicalSideGraphModel<T> aModel,
                                                                            final DifferenceSet<S, T> aDifferences,
                                                                            final Map<T, ? extends Comparison<?>> aSubComparisons) {
        return hasDifferences(aDifferences, aSubComparisons, DifferenceChangesPredicate.getThreeFactory().create(aModel));
    }

    /**
     * This checks whether any differences or sub-comparisons for any differences are significant. It checks them by
     * applying them to an instance of ChangesPredicate.
     */
    public static <T extends Difference<S>, S> Score hasDifferences(final DifferenceSet<S, T> aDifferenceSet,
                                                                    final Map<T, ? extends Comparison<?>> aSubComparisons,
                                                                    final ChangesPredicate<T> aChangesPredicate) {
        // An empty difference set never enters the loop, so the result is NO_CHANGES.
        for (T diff : aDifferenceSet) {
            boolean differencesExistInDiff = aChangesPredicate.hasChanges(diff);
            // Because of short-circuiting, the sub-comparison is only examined, and its future
            // only awaited, when the predicate reports no changes for this difference.
            if (differencesExistInDiff || hasSubComparisonChanges(diff, aSubComparisons)) {
                return Score.SOME_CHANGES;
            }
        }
        return Score.NO_CHANGES;
    }

    private static <S extends Difference<?>, T extends Comparison<?>> boolean hasSubComparisonChanges(S aDiff, Map<S, T> aSubComparisons) {
        // A difference with no entry, or one mapped to null, counts as having no sub-comparison
        // changes.
        if (!aSubComparisons.isEmpty() && aSubComparisons.get(aDiff) != null) {
            try {
                // This blocks until the sub-comparison finishes; any score other than NO_CHANGES,
                // for example SOME_CHANGES, counts as a change.
                return !Score.NO_CHANGES.equals(aSubComparisons.get(aDiff).getResult().get().getScore());
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers can still see the interruption.
                Thread.currentThread().interrupt();
            } catch (ExecutionException ignore) {
            }
            // Reached only after an interruption or a failed sub-comparison, which are both
            // treated as changes.
            return true;
        }
        return false;
    }
}
