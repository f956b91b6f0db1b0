/*
 * Answers hierarchy questions about merge differences laid out in a side-aware graph model. It
 * collects a node's whole subtree and checks whether every node in it is a deletion. It counts on
 * how many source sides a node exists. It finds a node's parent on the side its target shows. The
 * subclass supplies existsInTargetAndOnlyExistsOnOneSide.
 * isChildOfAndPartOfHierarchyThatOnlyExistsOnOneSide applies that check either to all roots or to
 * the node's parent and the parent's shown children. The source sides, deletion predicate and
 * graph model are fixed at construction and shared by every check.
 */
package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.gui.hierarchical.util.TargetTableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public abstract class BaseMergeHierarchyUtil<S, T extends Difference<S> & Mergeable<S>>
                                                                implements HierarchicalDiffUtil<T> {
    /**
     * Sides scanned by countNonNullSources; the target side is not expected here, only source
     * sides.
     */
    private final Collection<ComparisonSide> fSrcSides;
    /**
     * Decides whether a node counts as a deletion for parent lookup and, if so, which side it was
     * deleted from.
     */
    private final TargetDeletionPredicate<S, T> fTargetDeletionPredicate;
    private final HierarchicalSideGraphModel<T> fGraphModel;

    public BaseMergeHierarchyUtil(final Collection<ComparisonSide> srcSides,
                                  final TargetDeletionPredicate<S, T> targetDeletionPredicate,
                                  final HierarchicalSideGraphModel<T> graphModel) {
        fSrcSides = srcSides;
        fTargetDeletionPredicate = targetDeletionPredicate;
        fGraphModel = graphModel;
    }

    /**
     * Iterative depth-first walk with an explicit stack, so deep trees cannot overflow the call
     * stack; the start node comes first, then descendants in pop order. Because children are
     * pushed in order, the last child is visited first: node A with leaf children B, C yields A,
     * C, B.
     */
    protected Collection<T> getNodeAndDescendants(final T node) {
        final Collection<T> nodeAndDescendants = new ArrayList<>();
        final Stack<T> dfsStack = new Stack<>();

        dfsStack.add(node);
        while (!dfsStack.isEmpty()) {
            final T currentNode = dfsStack.pop();
            nodeAndDescendants.add(currentNode);

            for (final T child : fGraphModel.getChildren(currentNode)) {
                dfsStack.push(child);
            }
        }

        return nodeAndDescendants;
    }

    /**
     * Stops at the first node that fails; an empty iterable gives true.
     */
    protected static <T> boolean checkNodes(final Iterable<T> nodes,
                                            final Predicate<T> condition) {
        for (final T possibleNode : nodes) {
            if (!condition.evaluate(possibleNode)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Deletion here means a null target snippet (isDeletion), not the injected deletion predicate.
     */
    protected boolean isAndAllDescendantsAreDeletions(final T node) {
        final Predicate<T> predicate = new Predicate<T>() {
            @Override
            public boolean evaluate(final T node) {
                return isDeletion(node);
            }
        };

        return checkNodes(getNodeAndDescendants(node), predicate);
    }

    /**
     * Result ranges from 0 to the number of source sides; a node present on every source side
     * gives the full count.
     */
    protected int countNonNullSources(final T node) {
        int numberOfNonNullSrcSides = 0;

        for (final ComparisonSide side : fSrcSides) {
            if (node.getSource(side) != null) {
                numberOfNonNullSrcSides++;
            }
        }

        return numberOfNonNullSrcSides;
    }

    /**
     * The parent is looked up on one side only, so the same node can have different parents
     * depending on its target choice.
     */
    @Override
    public T getParent(final T node) {
        final ComparisonSide targetSide = getTargetSideToShow(node);
        return fGraphModel.getParent(node, targetSide);
    }

    /**
     * With no parent, the node must sit on exactly one source side, have a target snippet, and
     * every root must pass the subclass check. Otherwise the parent and each of its shown
     * children, which includes the node's siblings, must pass.
     */
    protected boolean isChildOfAndPartOfHierarchyThatOnlyExistsOnOneSide(final T node) {
        final Predicate<T> predicate = new Predicate<T>() {
            @Override
            public boolean evaluate(final T node) {
                return existsInTargetAndOnlyExistsOnOneSide(node);
            }
        };

        if (getParent(node) == null) { //no parent
            return countNonNullSources(node) == 1 && node.getTargetSnippet() != null
                    && checkNodes(fGraphModel.getRoots(), predicate);
        } else {
            return satisfiedByNodeParentAndSiblings(node, predicate);
        }
    }

    protected abstract boolean existsInTargetAndOnlyExistsOnOneSide(T node);

    /**
     * If the deletion predicate flags the node, the side it was deleted from overrides the node's
     * target snippet choice.
     */
    private ComparisonSide getTargetSideToShow(final T node) {
        final ComparisonSide choice = node.getTargetSnippetChoice();

        if (fTargetDeletionPredicate.isDeletion(node)) {
            return fTargetDeletionPredicate.getDeleted(node);
        }

        return choice;
    }

    /**
     * An AtomicBoolean holds the result because the anonymous Transformer cannot assign a captured
     * local. Each visited child overwrites the flag, so the result is the outcome of the last
     * child evaluated, or true when no child is visited.
     */
    private boolean satisfiedByChildren(final Predicate<T> predicate, final T node) {
        final AtomicBoolean satisfied = new AtomicBoolean(true);

        TargetTableUtils.runOnChildrenToShow(node, fGraphModel, fTargetDeletionPredicate,
                                             new Transformer<T, Boolean>() {
            @Override
            public Boolean transform(final T child) {
                final boolean childSatisfied = predicate.evaluate(child);
                satisfied.set(childSatisfied);
                return childSatisfied;
            }
        });

        return satisfied.get();
    }

    /**
     * The predicate is evaluated on the parent itself before its children; the parent is resolved
     * through getParent, so the target-side rules apply.
     */
    protected boolean satisfiedByNodeParentAndSiblings(final T node, final Predicate<T> predicate) {
        final T parent = getParent(node);

        return predicate.evaluate(parent) && satisfiedByChildren(predicate, parent);
    }

    protected boolean isDeletion(final T diff) {
        return diff.getTargetSnippet() == null;
    }
}
