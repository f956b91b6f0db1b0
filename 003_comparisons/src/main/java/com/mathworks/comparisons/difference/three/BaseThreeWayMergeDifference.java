/*
 * Adds a mutable merge target to a three-way difference. The base, theirs and mine snippets and
 * the change checks come from a wrapped Difference, while this class keeps the chosen target
 * snippet and the source side it came from. Setting the target through either
 * setTargetSnippetChoice or setSnippet with the target source notifies the listeners kept here.
 * Each listener is also registered with the wrapped difference, so it hears changes from both.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for three-way merge differences
 */
public abstract class BaseThreeWayMergeDifference<S> implements ThreeWayMergeDifference<S> {

    /**
     * A copy-on-write list lets notifyListeners iterate while listeners are added or removed on
     * other threads or during a callback.
     */
    private final Collection<DifferenceListener> fListeners = new CopyOnWriteArrayList<DifferenceListener>();

    private final Difference<S> fDelegate;

    /**
     * Both target fields are volatile so a value set on one thread is visible to others; they stay
     * null until a target is set.
     */
    private volatile ThreeWaySourceChoice fTargetChoice = null;

    private volatile S fTargetSnippet = null;

    public BaseThreeWayMergeDifference(Difference<S> delegate) {
        fDelegate = delegate;
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide left, ComparisonSide right) {
        return fDelegate.hasIntrinsicChanges(left, right);
    }

    @Override
    public void addListener(DifferenceListener listener) {
        fListeners.add(listener);
        fDelegate.addListener(listener);
    }

    @Override
    public void removeListener(DifferenceListener listener) {
        fListeners.remove(listener);
        fDelegate.removeListener(listener);
    }

    @Override
    public S getSnippet(ComparisonSide side) {
        if (side instanceof ThreeWayMergeChoice) {
            // TARGET is answered here. The other merge choices are translated to their source
            // choice for the wrapped difference, and any non-merge side goes to it unchanged.
            if (side.equals(ThreeWayMergeChoice.TARGET)) {
                return fTargetSnippet;
            } else {
                ThreeWaySourceChoice delegateChoice =
                        SideUtil.getChoice((ThreeWayMergeChoice)side);
                return fDelegate.getSnippet(delegateChoice);
            }
        } else {
            return fDelegate.getSnippet(side);
        }
    }

    /**
     * Sets the target snippet and the source choice it was taken from.
     * @param side A three-way source side; any other side produces an
     * illegal argument exception.
     */
    @Override
    public void setTargetSnippetChoice(ComparisonSide side, S newTargetSnippet) {
        if (side instanceof ThreeWaySourceChoice) {
            fTargetChoice = (ThreeWaySourceChoice)side;
            fTargetSnippet = newTargetSnippet;
            notifyListeners();
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void notifyListeners() {
        for (DifferenceListener listener: fListeners) {
           listener.differenceChanged();
        }
    }

    @Override
    public ThreeWaySourceChoice getTargetSnippetChoice() {
        return fTargetChoice;
    }

    @Override
    public boolean isPartOfDifference(S snippet) {
        // The target is matched with equals on the given snippet; the other snippets are checked
        // by the wrapped difference.
        return snippet.equals(fTargetSnippet) ||
                fDelegate.isPartOfDifference(snippet);
    }

    @Override
    public Collection<S> getSnippets() {
        Collection<S> toRet = fDelegate.getSnippets();

        // If this difference has a set target snippet, then we will
        // include it in the collection of snippets.
        if (fTargetSnippet != null) {
            // With a target set, a new unmodifiable collection holds the wrapped snippets followed
            // by the target; otherwise the wrapped collection is returned as it is.
            Collection<S> modifiedSnippets = new ArrayList<S>(toRet.size() + 1);
            modifiedSnippets.addAll(toRet);
            modifiedSnippets.add(fTargetSnippet);
            toRet = Collections.unmodifiableCollection(modifiedSnippets);
        }
        return toRet;
    }

    @Override
    public S getSnippet(ComparisonSource source) {
        if (source.equals(getSource(ThreeWayMergeChoice.TARGET))) {
            return fTargetSnippet;
        } else {
            return fDelegate.getSnippet(source);
        }
    }

    @Override
    public void setSnippet(ComparisonSource source, S snippet) {
        if (source.equals(getSource(ThreeWayMergeChoice.TARGET))) {
            // Only the snippet changes here; the stored target choice keeps its previous value.
            fTargetSnippet = snippet;
            notifyListeners();
        } else {
            fDelegate.setSnippet(source, snippet);
        }
    }

    @Override
    public S getTargetSnippet() {
        return fTargetSnippet;
    }

   @Override
   public String toString() {
        StringBuilder ret = new StringBuilder();
        // Only the source choices are printed, so the target snippet does not appear.
        for (ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            ret.append(getSnippet(choice));
            ret.append(" : ");
        }
        return ret.toString();
    }
}
