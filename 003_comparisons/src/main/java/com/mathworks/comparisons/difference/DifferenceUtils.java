/*
 * Static helpers for reasoning about differences across comparison sides. They find which sides
 * hold a source, test whether a result has any changes and detect three-way conflicts. They also
 * check snippets against predicates, test root membership, detect moves and spot differences
 * missing a source on some side. isConflicted builds on hasChange, which compares two sources by
 * content state and then by parent through isMove.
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

    private DifferenceUtils() {
    }

    /**
     * Keeps the order of the given sides; the Stack is filled with add and used as an ordered
     * list.
     */
    public static <T extends Difference<?>> Stack<ComparisonSide> getNonNullSourceSides(
            final T difference, final Iterable<ComparisonSide> sides) {
        final Stack<ComparisonSide> nonNullSourceSides = new Stack<>();

        for (final ComparisonSide source : sides) {
            if (difference.getSource(source) != null) {
                nonNullSourceSides.add(source);
            }
        }

        return nonNullSourceSides;
    }

    /**
     * Returns at the first difference the predicate reports as changed; false for a result with no
     * differences.
     */
    public static <S, T extends Difference<S>> boolean hasChanges(final DiffResult<S, T> diffResult,
                                                                  final ChangesPredicate<T> predicate) {
        for (final T difference : diffResult.getDifferences()) {
            if (predicate.hasChanges(difference)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Cases by number of three-way sources present: with none or one, there is no conflict. With
     * two, only MINE plus THEIRS without BASE can conflict, and only if they differ. With all
     * three, every pair must differ. For example, if MINE equals BASE, only THEIRS changed, so it
     * is not a conflict.
     */
    public static <T extends Difference<?>> boolean isConflicted(final T difference, final HierarchicalSideGraphModel<T> ancestorModel) {
        final List<ComparisonSide> nonNullSides = getNonNullSourceSides(difference, SideUtil.THREE_CHOICE_SIDES);

        if (nonNullSides.isEmpty() || nonNullSides.size() == 1) {
            return false;
        } else if (nonNullSides.size() == 2) {
            // Exactly two elements are present, taken in the order of THREE_CHOICE_SIDES.
            final Iterator<ComparisonSide> it = nonNullSides.iterator();
            return !nonNullSides.contains(ThreeWaySourceChoice.BASE)
                    && hasChange(difference, it.next(), it.next(), ancestorModel);
        } else {
            return hasChange(difference, ThreeWaySourceChoice.MINE, ThreeWaySourceChoice.THEIRS, ancestorModel)
                    && hasChange(difference, ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.MINE, ancestorModel)
                    && hasChange(difference, ThreeWaySourceChoice.BASE, ThreeWaySourceChoice.THEIRS, ancestorModel);
        }
    }

    /**
     * False when either side lacks a source. Otherwise a content state other than SAME counts as a
     * change, and so does identical content with different parents on the two sides.
     */
    public static <T extends Difference<?>> boolean hasChange(final T difference, final ComparisonSide sideOne, final ComparisonSide sideTwo, final HierarchicalSideGraphModel<T> ancestorModel) {
        if (difference.getSource(sideOne) == null || difference.getSource(sideTwo) == null) {
            return false;
        }

        if (!TwoSourceDifferenceState.SAME.equals(TwoSourceDifferenceState.fromDifference(difference, sideOne, sideTwo))) {
            return true;
        }
        return isMove(difference, ancestorModel, Arrays.asList(sideOne, sideTwo));
    }

    /**
     * True when there are no snippets; stops at the first failing snippet.
     */
    public static <S, T extends Difference<S>> boolean doSnippetsSatisfyCondition(final T difference, final Predicate<S> condition) {
        for (final S snippet : difference.getSnippets()) {
            if (!condition.evaluate(snippet)) {
                return false;
            }
        }
        return true;
    }

    public static <S, T extends Difference<S>> boolean doesAnySnippetSatisfyCondition(final T difference, final Predicate<S> condition) {
        for (final S snippet : difference.getSnippets()) {
            if (condition.evaluate(snippet)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan using equals, so cost grows with the number of roots.
     */
    public static <T> boolean isRoot(final GraphModel<T> model, final T possibleRoot) {
        for (final T root : model.getRoots()) {
            if (root.equals(possibleRoot)) {
                return true;
            }
        }
        return false;
    }

    // A move is when the difference has different parents on the given sides
    public static <T extends Difference<?>> boolean isMove(final T difference,
                                                           final HierarchicalSideGraphModel<T> ancestorModel,
                                                           final Iterable<? extends ComparisonSide> sides) {
        // Sides with no parent are skipped and equal parents collapse in the set. A node that is a
        // root on one side and a child on another is therefore not a move. Parents P on one side
        // and Q on another give size 2, which is a move.
        final Collection<T> parents = new HashSet<>();

        for (final ComparisonSide side : sides) {
            final T ancestor = ancestorModel.getParent(difference, side);
            if (ancestor != null) {
                parents.add(ancestor);
            }
        }

        return parents.size() > 1;
    }

    /**
     * True at the first side lacking a source; false when sides is empty.
     */
    public static <D extends Difference<?>> boolean isPartOfNullComparison(final D difference, final Iterable<ComparisonSide> sides) {
        for (final ComparisonSide side : sides) {
            if (difference.getSource(side) == null) {
                return true;
            }
        }
        return false;
    }
}
