/*
 * Before passing a collapse on to the delegate, moves the current difference up to the collapsed
 * difference when the current one is that difference or lies beneath it on any of the given source
 * sides. Expand and listener calls go straight to the delegate. Ancestry is found by walking
 * parent links in the graph model, which setGraphModel can replace after construction.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.util.SetableChangeNotifier;

import java.util.Collection;

/**
 * Makes a collapsed difference the current difference when the current difference is that
 * difference or one of its descendants on any source side.
 */
public class CurrentDiffCheckingExpandable<T> implements ListenableExpandable<T> {

    private final SetableChangeNotifier<T> fCurrentDifferenceNotifier;
    private final ListenableExpandable<T> fDelegateExpandable;
    /**
     * volatile, so a model set by setGraphModel on one thread is seen by a later collapse on
     * another thread.
     */
    private volatile HierarchicalSideGraphModel<T> fGraphModel;
    private final Collection<ComparisonSide> fSrcSides;


    public CurrentDiffCheckingExpandable(SetableChangeNotifier<T> currentDifferenceNotifier,
                                         ListenableExpandable<T> delegateExpandable,
                                         HierarchicalSideGraphModel<T> hierarchicalSideGraphModel,
                                         Collection<ComparisonSide> srcSides) {
        fCurrentDifferenceNotifier = currentDifferenceNotifier;
        fDelegateExpandable = delegateExpandable;
        fGraphModel = hierarchicalSideGraphModel;
        fSrcSides = srcSides;
    }

    public void setGraphModel(HierarchicalSideGraphModel<T> graphModel) {
        fGraphModel = graphModel;
    }


    @Override
    public void expand(T difference) {
        fDelegateExpandable.expand(difference);
    }

    @Override
    public void collapse(T difference) {
        // The current difference is set before the delegate collapses, so by the time the delegate
        // runs, the current difference is no longer hidden inside the collapsed node.
        if (isCurrentDiffChildOfCollapsedDiff(fCurrentDifferenceNotifier.get(), difference)) {
            fCurrentDifferenceNotifier.set(difference);
        }
        fDelegateExpandable.collapse(difference);
    }

    private boolean isCurrentDiffChildOfCollapsedDiff(T currentDiff, T collapsedDiff) {
        // With no current difference there is nothing to move, so no side is checked.
        if (currentDiff == null) {
            return false;
        }
        // One matching side is enough; sides after the first match are not checked.
        for (ComparisonSide src : fSrcSides) {
            if (isAncestorForSide(currentDiff, collapsedDiff, src)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAncestorForSide(T curDiff, T prop, ComparisonSide src) {
        T d = curDiff;
        // The walk starts at the current difference itself, then follows parents for this side.
        // For example, if C's parent is B and B's parent is A, collapsing A matches on the third
        // step and collapsing C matches at once. It ends when getParent returns null.
        while (d != null) {
            if (d.equals(prop)) {
                return true;
            }
            d = fGraphModel.getParent(d, src);
        }
        return false;
    }

    @Override
    public void addListener(Expandable<T> listener) {
        fDelegateExpandable.addListener(listener);
    }

    @Override
    public void removeListener(Expandable<T> listener) {
        fDelegateExpandable.removeListener(listener);
    }
}
