/*
 * Static helpers that classify differences by their per-side sources, snippets and graph parents.
 * isConflicted builds on hasChange, which in turn uses TwoSourceDifferenceState and isMove. The
 * remaining helpers test snippets against predicates, look up roots, or pick the first present
 * snippet.
 */
package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.collections15.Predicate;

public class DifferenceUtils {

    private DifferenceUtils() {};

    /**
     * Collects the sides with a non-null source in the order the sides are iterated. The result is
     * a Stack, which is also a List, so isConflicted can use it by index, size and contains.
     */
    public static <T extends Difference<?>> Stack<ComparisonSide> getNonNullSourceSides(final T diff,
                                                                                        final Iterable<ComparisonSide> sides)
    {
        final Stack<ComparisonSide> nonNullSides = new Stack<>();
        for (final ComparisonSide side : sides) {
            if (diff.getSource(side) != null) {
                nonNullSides.add(side);
            }
        }
        return nonNullSides;
    }

    public static <S, T extends Difference<S>> boolean hasChanges(final DiffResult<S, T> diffResult,
                                                                  final ChangesPredicate<T> changesPredicate)
    {
        for (final T diff : diffResult.getDifferences()) {
            if (changesPredicate.hasChanges(diff)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never conflicted with zero or one source. With two sources, it is conflicted only when those
     * are MINE and THEIRS and they differ or moved. With all three, MINE must differ from THEIRS
     * and each must differ from BASE. For example, with BASE equal to MINE and THEIRS edited, BASE
     * versus MINE has no change, so the result is false.
     */
    public static <T extends Difference<?>> boolean isConflicted(final T difference,
                                                                 final HierarchicalSideGraphModel<T> graph)
    {
        final List<ComparisonSide> sources = getNonNullSourceSides(difference, SideUtil.THREE_CHOICE_SIDES);
        if (sources.isEmpty() || sources.size() == 1) {
            return false;
        } else if (sources.size() == 2) {
            final Iterator<ComparisonSide> it = sources.iterator();
            // The two next() calls yield the two present sides in the iteration order of
            // THREE_CHOICE_SIDES.
            return !sources.contains(ThreeWaySourceChoice.BASE) && hasChange(difference, it.next(), it.next(), graph);
        } else if (hasChange(difference, ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS, graph)) {
            return hasChange(difference, ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.MINE, graph) &&
                hasChange(difference, ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.THEIRS, graph);
        } else {
            return false;
        }
    }

    /**
     * Returns true if both sources exist and either differ or the difference moved between them.
     */
    public static <T extends Difference<?>> boolean hasChange(final T difference,
                                                              final ComparisonSide source1,
                                                              final ComparisonSide source2,
                                                              final HierarchicalSideGraphModel<T> graph)
    {
        // An addition or deletion, where either source is null, never counts as a change here.
        if (difference.getSource(source1) == null || difference.getSource(source2) == null) {
            return false;
        }
        final TwoSourceDifferenceState state = TwoSourceDifferenceState.fromDifference(difference, source1, source2);
        // Sources with equal content still count as changed if the difference has different
        // parents on the two sides.
        return !TwoSourceDifferenceState.SAME.equals(state)
                || isMove(difference, graph, Arrays.asList(source1, source2));
    }

    /**
     * Returns true if all snippets of the provided difference satisfy the condition.
     */
    public static <S, T extends Difference<S>> boolean doSnippetsSatisfyCondition(T diff, final Predicate<S> predicate)
    {
        // An empty snippet collection returns true, because no snippet fails.
        final Collection<S> snippets = diff.getSnippets();
        for (final S snippet : snippets) {
            if (!predicate.evaluate(snippet)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if any of the snippets satisfy the condition.
     */
    public static <S, T extends Difference<S>> boolean doesAnySnippetSatisfyCondition(T diff, final Predicate<S> predicate)
    {
        // An empty snippet collection returns false.
        final Collection<S> snippets = diff.getSnippets();
        for (final S snippet : snippets) {
            if (predicate.evaluate(snippet)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the snippets of the provided difference for all the provided sides satisfy the condition.
     */
    public static <S, T extends Difference<S>> boolean doAllSidesSatisfyCondition(final T diff,
                                                                                  final Iterable<ComparisonSide> sides,
                                                                                  final java.util.function.Predicate<S> predicate)
    {
        for (final ComparisonSide side : sides) {
            // A side without a snippet passes null to the predicate, so the predicate decides how
            // absence counts.
            if (!predicate.test(diff.getSnippet(side))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan over the roots using equals.
     */
    public static <T> boolean isRoot(final GraphModel<T> diffModel, final T diff){
        for (T root : diffModel.getRoots()) {
            if (root.equals(diff)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true if the difference has more than one distinct parent across the provided sides.
     */
    public static <T extends Difference<?>> boolean isMove(final T difference,
                                                           final HierarchicalSideGraphModel<T> graphModel,
                                                           final Iterable<? extends ComparisonSide> comparisonSides) {
        // The HashSet collapses parents that are equal. A side with no parent, such as one where
        // the difference is a root, adds nothing. Parents P and P therefore give size 1 and no
        // move, while a root on one side and a child on another also gives no move.
        final Collection<T> parentDiffs = new HashSet<>();
        for (final ComparisonSide side : comparisonSides) {
            final T parent = graphModel.getParent(difference, side);
            if (parent != null) {
                parentDiffs.add(parent);
            }
        }

        return parentDiffs.size() > 1;
    }

    /**
     * Returns true if a difference is an added or removed snippet.
     * A difference involving n sides is considered null if any of its sources are null.
     */
    public static <D extends Difference<?>> boolean isPartOfNullComparison(final D diff, final Iterable<ComparisonSide> sides)
    {
        // Any single null source is enough. An empty sides iterable gives false.
        for (final ComparisonSide side : sides) {
            if (diff.getSource(side) == null) {
                return true;
            }
        }
        return false;
    }

    public static <T> T firstNonNullSnippet(final Difference<T> diff, final Iterable<ComparisonSide> sides)
    {
        // The order of the sides decides which snippet is returned when several are present. Null
        // means every side's snippet is null.
        for (final ComparisonSide side : sides) {
            if (diff.getSnippet(side) != null) {
                return diff.getSnippet(side);
            }
        }
        return null;
    }
}
