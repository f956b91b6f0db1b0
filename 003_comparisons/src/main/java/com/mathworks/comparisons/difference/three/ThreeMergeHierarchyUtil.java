/*
 * Decides, for a three-way merge, whether a difference and its related differences in the
 * hierarchy all fall into one homogeneous category, so they can be handled together. Three
 * categories are tested: all deletions; all present only in the target snippet; or all present in
 * the target, unchanged against one other source and absent from the remaining one. For each
 * category, the descendant check and the parent/sibling check share the same per-node test. Nodes
 * without a parent are instead checked against every root of the shared graph model.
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

    private final HierarchicalSideGraphModel<T> fGraphModel;

    public ThreeMergeHierarchyUtil(final HierarchicalSideGraphModel<T> graphModel) {
        // Hands the base class every ThreeWaySourceChoice value and a ThreeWayTargetDeletion. The
        // model is also kept here because the private checks below pass it on explicitly.
        super(SideUtil.allSidesOf(ThreeWaySourceChoice.class), new ThreeWayTargetDeletion<>(), graphModel);
        fGraphModel = graphModel;
    }

    @Override
    public boolean isAndAllDescendantsAreHomogeneous(final T difference) {
        // True as soon as one of the three categories covers the node and all its descendants; the
        // checks run in this order and stop at the first match.
        return isAndAllDescendantsAreDeletions(difference)
                || isAndAllDescendantsOnlyExistonOneSide(difference)
                || isAndAllDescendantsExistInTargetAndAreUnchangedInTwoSides(difference, fGraphModel);
    }

    /**
     * Requires a target snippet and no snippet on any other source. For example, target THEIRS
     * with only the THEIRS snippet set gives true, while an additional MINE snippet gives false.
     */
    @Override
    protected boolean existsInTargetAndOnlyExistsOnOneSide(final T difference) {
        ComparisonSide targetChoice = difference.getTargetSnippetChoice();
        if (difference.getSnippet(targetChoice) == null) {
            return false;
        }

        for (ThreeWaySourceChoice side : ThreeWaySourceChoice.values()) {
            //It is because of this method we have to restrict this util to a THreeWaySourceChoice version
            if (!side.equals(targetChoice) && difference.getSnippet(side) != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isChildOfAndPartOfHomogeneousHierarchy(T difference) {
        // Tests the same three categories as above, but judges the node by its place among its
        // parent and siblings rather than by its descendants.
        return isChildOfAndPartOfHierarchyThatOnlyExistsOnOneSide(difference)
                || isChildOfAndPartOfDeletionHierarchy(difference, fGraphModel)
                || isChildOfAndPartOfUnchangedTwoSidesHierarchy(difference, fGraphModel);
    }

    /**Does the node exist in the target snippet and is unchanged with respect to two other sources*/
    private boolean existsInTargetAnsIsUnchangedInTwoSides(final T difference, final HierarchicalSideGraphModel<T> model) {
        // Deletions and target-only nodes are excluded first so that this category does not
        // overlap the other two.
        if (isDeletion(difference)) {
            return false;
        }

        if (existsInTargetAndOnlyExistsOnOneSide(difference)) {
            return false;
        }

        ComparisonSide targetChoice = difference.getTargetSnippetChoice();
        // The two sources other than the target.
        List<ThreeWaySourceChoice> sides = new ArrayList<>(Arrays.asList(ThreeWaySourceChoice.values()));
        // With target MINE this leaves BASE and THEIRS as side one and side two; the removal only
        // shortens the list when the target is one of the three values.
        sides.remove(targetChoice);
        ComparisonSide theUnchangedSideOne = sides.get(0);
        ComparisonSide theUnchangedSideTwo = sides.get(1);
        boolean isTheSameInTarget = difference.getSnippet(targetChoice) != null;
        // Example: target BASE, MINE unchanged relative to BASE in the model, and a null THEIRS
        // snippet make this branch true.
        boolean existsOnSideOneExistsNotOnTwo = !DifferenceUtils.hasChange(difference, targetChoice, theUnchangedSideOne, model) && difference.getSnippet(theUnchangedSideTwo) == null;
        boolean existsOnSideTwoExistsNotOnOne = !DifferenceUtils.hasChange(difference, targetChoice, theUnchangedSideTwo, model) && difference.getSnippet(theUnchangedSideOne) == null;
        return isTheSameInTarget && (existsOnSideOneExistsNotOnTwo || existsOnSideTwoExistsNotOnOne);
    }

    private boolean isAndAllDescendantsOnlyExistonOneSide(final T difference) {
        Predicate<T> onlyOnOneSidePredicate = new Predicate<T>() {
            @Override public boolean evaluate(T difference) {
                return existsInTargetAndOnlyExistsOnOneSide(difference);
            }
        };
        // Applies the predicate through checkNodes to the collection that getNodeAndDescendants
        // returns for this node.
        return checkNodes(getNodeAndDescendants(difference), onlyOnOneSidePredicate);
    }

    private boolean isAndAllDescendantsExistInTargetAndAreUnchangedInTwoSides(final T difference, final HierarchicalSideGraphModel<T> graphModel) {
        Predicate<T> unchangedInTwoSides = new Predicate<T>() {
            @Override public boolean evaluate(T difference) {
                return existsInTargetAnsIsUnchangedInTwoSides(difference, graphModel);
            }
        };
        return checkNodes(getNodeAndDescendants(difference), unchangedInTwoSides);
    }

    private boolean isChildOfAndPartOfUnchangedTwoSidesHierarchy(final T difference, final HierarchicalSideGraphModel<T> graphModel) {
        Predicate<T> predicate = new Predicate<T>() {
            @Override public boolean evaluate(T difference) {
                return existsInTargetAnsIsUnchangedInTwoSides(difference, graphModel);
            }
        };
        // A node without a parent has no siblings to compare against, so it instead needs exactly
        // two non-null sources, and every root of the graph model must fit the category.
        if (getParent(difference) == null) {
            return countNonNullSources(difference) == 2 && satisfiedByGraphRoots(predicate, graphModel);
        }
        return satisfiedByNodeParentAndSiblings(difference, predicate);
    }

    /** For cases where the target is a top level change and its source for the target choice is empty.
     *  We need to check that all other top level changes also fit this category. */
    private boolean satisfiedByGraphRoots(final Predicate<T> predicate, final HierarchicalSideGraphModel<T> model) {
        // With no roots the loop never runs and the result is true.
        for (T difference : model.getRoots()) {
            if (!predicate.evaluate(difference)) {
                return false;
            }
        }
        return true;
    }

    private boolean isChildOfAndPartOfDeletionHierarchy(final T difference, final HierarchicalSideGraphModel<T> graphModel) {
        Predicate<T> predicate = new Predicate<T>() {
            @Override public boolean evaluate(T difference) {
                return isDeletion(difference);
            }
        };
        // For a node without a parent, the source at the target choice must be missing and every
        // graph root must be a deletion.
        if (getParent(difference) == null) {
            return
                    //It's the source at the target choice that's null.
                    difference.getSource(difference.getTargetSnippetChoice()) == null
                            && satisfiedByGraphRoots(predicate, graphModel);
        }
        return satisfiedByNodeParentAndSiblings(difference, predicate);
    }

    public static <U, V extends Difference<U> & Mergeable<U>> HierarchicalDiffUtilFactory<V> getFactory() {
        // Each create call builds a new util bound to the given graph model, so each model gets
        // its own instance.
        return new HierarchicalDiffUtilFactory<V>() {
            @Override public HierarchicalDiffUtil<V> create(HierarchicalSideGraphModel<V> graphModel) {
                return new ThreeMergeHierarchyUtil<>(graphModel);
            }
        };
    }

}
