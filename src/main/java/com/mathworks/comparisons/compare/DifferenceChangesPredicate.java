/*
 * Decides whether a difference counts as a change. It takes the comparison sides whose source is
 * present for the difference and forms every unordered pair of them. It reports a change as soon
 * as one pair shows an insertion, a deletion or an intrinsic modification; if no pair does, it
 * defers to a hierarchy-move predicate. Two static factories build the predicate from a graph
 * model, pairing the two-way or three-way side set with the matching move test.
 */
package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.compare.three.ThreeWayMergeHierarchyMove;
import com.mathworks.comparisons.compare.two.TwoWayHierarchyMovePredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

public class DifferenceChangesPredicate<T extends Difference<?>> implements ChangesPredicate<T> {

    private final HierarchyMovePredicate<T> fHierarchyMovePredicate;
    private final Iterable<ComparisonSide> fComparisonSides;

    public DifferenceChangesPredicate(HierarchyMovePredicate<T> move, final Iterable<ComparisonSide> comparisonSides) {
        fHierarchyMovePredicate = move;
        fComparisonSides = comparisonSides;
    }

    @Override
    public boolean hasChanges(T difference) {
        // getSideCombinations pops this stack until it is empty, so it cannot be read again after
        // the loop starts.
        Stack<ComparisonSide> presentSides = DifferenceUtils.getNonNullSourceSides(difference, fComparisonSides);
        for (final Pair<ComparisonSide, ComparisonSide> sides : getSideCombinations(presentSides)) {
            if (isInsertDeleteOrModify(difference, sides)) {
                return true;
            }
        }
        // Reached only when no side pair differs. With fewer than two present sides there are no
        // pairs, so the move test alone decides.
        return fHierarchyMovePredicate.isHierarchyMove(difference);
    }

    /**
     * Returns true when exactly one side has a snippet (insert or delete) and false when neither
     * has. When both exist, it asks the difference itself whether those two sides differ.
     */
    private Boolean isInsertDeleteOrModify(T difference, Pair<ComparisonSide, ComparisonSide> sides) {
        Object firstElement = difference.getSnippet(sides.getFirst());
        Object secondElement = difference.getSnippet(sides.getSecond());

        if (firstElement == null) {
            return secondElement != null;
        }
        else if (secondElement == null) {
            return true;
        }

        return difference.hasIntrinsicChanges(sides.getFirst(), sides.getSecond());
    }

    /**
     * Pops each side and pairs it with every side still on the stack, giving n(n-1)/2 pairs. For
     * example, with A, B, C pushed in that order the pairs are (C,A), (C,B), (B,A), since
     * iteration runs from the bottom of the stack.
     */
    private Collection<Pair<ComparisonSide, ComparisonSide>> getSideCombinations(Stack<ComparisonSide> presentSides) {
        Collection<Pair<ComparisonSide, ComparisonSide>> combinations = new ArrayList<>();
        while (!presentSides.isEmpty()) {
            ComparisonSide current = presentSides.pop();
            for (ComparisonSide other : presentSides) {
                combinations.add(new Pair<>(current, other));
            }
        }
        return combinations;
    }

    /**
     * Uses the three source-choice sides with the merge-aware hierarchy-move test.
     */
    public static ChangesPredicateFactory getThreeFactory() {
        return new ChangesPredicateFactory() {
            @Override
            public <V extends Difference<?>> ChangesPredicate<V> create(HierarchicalSideGraphModel<V> model) {
                return new DifferenceChangesPredicate<>(new ThreeWayMergeHierarchyMove<>(model), SideUtil.THREE_CHOICE_SIDES);
            }
        };
    }

    /**
     * Uses the two sides with the two-way hierarchy-move test.
     */
    public static ChangesPredicateFactory getTwoFactory() {
        return new ChangesPredicateFactory() {
            @Override
            public <V extends Difference<?>> ChangesPredicate<V> create(HierarchicalSideGraphModel<V> model) {
                return new DifferenceChangesPredicate<>(new TwoWayHierarchyMovePredicate<>(model), SideUtil.TWO_CHOICE_SIDES);
            }
        };
    }
}
