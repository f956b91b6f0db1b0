/*
 * Decides whether a merge difference belongs to a hierarchy whose nodes all share one shape, so
 * the whole subtree can be treated alike. Three shapes are tested: every node is a deletion; every
 * node exists only in the target; or every node exists in the target and is unchanged against one
 * other side while the remaining side is empty. Subtree checks run a predicate over a node and its
 * descendants. Child checks use the parent and siblings, or, for a root, the graph's roots. The
 * base class is set up with all three source sides and a ThreeWayTargetDeletion.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.compare.three.ThreeWayTargetDeletion;
import com.mathworks.comparisons.difference.BaseMergeHierarchyUtil;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections15.Predicate;

public class ThreeMergeHierarchyUtil<S, T extends Difference<S> & Mergeable<S>> extends BaseMergeHierarchyUtil<S, T> {

    /**
     * Kept so the private checks can pass the model to DifferenceUtils.hasChange and read the
     * graph roots.
     */
    private final HierarchicalSideGraphModel<T> fGraphModel;

    public ThreeMergeHierarchyUtil(HierarchicalSideGraphModel<T> graphModel) {
        super(SideUtil.allSidesOf(ThreeWaySourceChoice.class),
              new ThreeWayTargetDeletion(),
              graphModel);
        fGraphModel = graphModel;
    }

    @Override
    public boolean isAndAllDescendantsAreHomogeneous(T difference) {
        // Short-circuits on the first shape that holds, testing deletions first.
        return isAndAllDescendantsAreDeletions(difference) ||
               isAndAllDescendantsOnlyExistonOneSide(difference) ||
               isAndAllDescendantsExistInTargetAndAreUnchangedInTwoSides(difference, fGraphModel);
    }

    @Override
    protected boolean existsInTargetAndOnlyExistsOnOneSide(T difference) {
        // Get target.
        final ComparisonSide targetChoice = difference.getTargetSnippetChoice();
        // If target is null then this is not a case.
        if (difference.getSnippet(targetChoice) == null) {
            return false;
        }
        // Check if target is the only one that is not null.
        for (final ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            // Example: with target MINE, a mine snippet "x" and null theirs and base gives true,
            // while a non-null base gives false.
            if (!choice.equals(targetChoice)
                    && difference.getSnippet(choice) != null) {
                // We found the difference non-null, therefore, target is not the only non-null.
                return false;
            }
        }
        // We found a difference which has non-null target and all other null.
        return true;
    }

    @Override
    public boolean isChildOfAndPartOfHomogeneousHierarchy(T difference) {
        return isChildOfAndPartOfHierarchyThatOnlyExistsOnOneSide(difference) ||
               isChildOfAndPartOfDeletionHierarchy(difference, fGraphModel) ||
               isChildOfAndPartOfUnchangedTwoSidesHierarchy(difference, fGraphModel);
    }

    /**
     * Excludes deletions and one-sided nodes, then removes the target from THEIRS, BASE, MINE and
     * checks the two sides that remain. Example: target MINE leaves THEIRS and then BASE. A node
     * added identically in theirs and mine, with a null base, shows no change between MINE and
     * THEIRS and has a null BASE, so the method returns true.
     */
    private boolean existsInTargetAnsIsUnchangedInTwoSides(T difference, HierarchicalSideGraphModel<T> graphModel) {
        if (isDeletion(difference)) {
            return false;
        }
        // Check if a difference exists on target and only on one side.
        if (existsInTargetAndOnlyExistsOnOneSide(difference)) {
            return false;
        }

        final ComparisonSide targetChoice = difference.getTargetSnippetChoice();
        final List<ComparisonSide> comparisonSides = new ArrayList<>(Arrays.asList(ThreeWaySourceChoice.values()));
        comparisonSides.remove(targetChoice);

        final ComparisonSide firstOtherSide = comparisonSides.get(0);
        final ComparisonSide secondOtherSide = comparisonSides.get(1);

        final boolean targetIsNotNull = (difference.getSnippet(targetChoice) != null);
        final boolean firstOtherSideIsUnchanged =
                (!DifferenceUtils.hasChange(difference, targetChoice, firstOtherSide, graphModel)) &&
                (difference.getSnippet(secondOtherSide) == null);
        final boolean secondOtherSideIsUnchanged =
                (!DifferenceUtils.hasChange(difference, targetChoice, secondOtherSide, graphModel)) &&
                (difference.getSnippet(firstOtherSide) == null);
        return targetIsNotNull && (firstOtherSideIsUnchanged || secondOtherSideIsUnchanged);
    }


    private boolean isAndAllDescendantsOnlyExistonOneSide(T difference) {
        final Predicate<T> predicate = new Predicate<T>() {
            public boolean evaluate(final T difference) {
                return existsInTargetAndOnlyExistsOnOneSide(difference);
            }
        };
        return checkNodes(getNodeAndDescendants(difference), predicate);
    }

    private boolean isAndAllDescendantsExistInTargetAndAreUnchangedInTwoSides(T difference, final HierarchicalSideGraphModel<T> graphModel) {
        final Predicate<T> predicate = new Predicate<T>() {
            public boolean evaluate(final T difference) {
                return existsInTargetAnsIsUnchangedInTwoSides(difference, graphModel);
            }
        };
        return checkNodes(getNodeAndDescendants(difference), predicate);
    }

    private boolean isChildOfAndPartOfUnchangedTwoSidesHierarchy(final T difference,
                                                                 final HierarchicalSideGraphModel<T> graphModel) {

        final Predicate<T> predicate = new Predicate<T>() {
            public boolean evaluate(final T d) {
                return existsInTargetAnsIsUnchangedInTwoSides(d, graphModel);
            }
        };

        // A node without a parent must have exactly two non-null sources, and every graph root
        // must pass the predicate. Otherwise the parent and siblings decide through the inherited
        // check.
        final T parent = getParent(difference);
        if (parent == null) {
            // If the number of non-null sources are not two, then this is not an unchanged two sides hierarchy.
            return countNonNullSources(difference) == 2 &&
                   satisfiedByGraphRoots(predicate, graphModel);
        }
        return satisfiedByNodeParentAndSiblings(difference, predicate);
    }

    private boolean satisfiedByGraphRoots(final Predicate<T> nodePredicate, final HierarchicalSideGraphModel<T> graphModel) {
        // Returns true when the model has no roots.
        for (final T root : graphModel.getRoots()) {
            if (!nodePredicate.evaluate(root)) {
                return false;
            }
        }
        return true;
    }

    private boolean isChildOfAndPartOfDeletionHierarchy(final T difference, final HierarchicalSideGraphModel<T> graphModel) {
        final Predicate<T> predicate = new Predicate<T>() {
            public boolean evaluate(final T d) {
                return isDeletion(d);
            }
        };

        final T parent = getParent(difference);

        if (parent == null) {
            // A root qualifies only when the difference has no source for its target side and
            // every graph root is a deletion.
            return (difference.getSource(difference.getTargetSnippetChoice()) == null) &&
                   satisfiedByGraphRoots(predicate, graphModel);
        } else {
            return satisfiedByNodeParentAndSiblings(difference, predicate);
        }
    }

    public static HierarchicalDiffUtilFactory getFactory() {
        return new HierarchicalDiffUtilFactory() {
            // Each call builds a new util bound to the given model.
            public <U, V extends Difference<U> & Mergeable<U>> HierarchicalDiffUtil<V> create(final HierarchicalSideGraphModel<V> model) {
                return new ThreeMergeHierarchyUtil<>(model);
            }
        };
    }
}
