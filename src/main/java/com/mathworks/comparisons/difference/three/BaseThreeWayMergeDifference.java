/*
 * Wraps a three-source difference and adds a mutable target snippet chosen during a merge. Queries
 * about the three sources go to the delegate, while the target snippet and the side it was taken
 * from are kept here. Setting the target, either by choice or through the target's source,
 * notifies the listeners registered here. Each listener is also registered on the delegate, so the
 * delegate's own events reach it too. The target fields are volatile and the listeners sit in a
 * copy-on-write list, so reading and notifying need no lock.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseThreeWayMergeDifference<S> implements ThreeWayMergeDifference<S> {


    private final Difference<S> fDelegate;

    /**
     * Copy-on-write lets listeners be added or removed while notifyListeners iterates, without a
     * ConcurrentModificationException.
     */
    private final Collection<DifferenceListener> fListeners = new CopyOnWriteArrayList<>();

    private volatile ThreeWaySourceChoice fTargetChoice = null;

    private volatile S fTargetSnippet = null;

    public BaseThreeWayMergeDifference(Difference<S> delegate) {
        fDelegate = delegate;
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide firstSide, ComparisonSide secondSide) {
        return fDelegate.hasIntrinsicChanges(firstSide, secondSide);
    }

    @Override
    public void addListener(DifferenceListener differenceListener) {
        fListeners.add(differenceListener);
        fDelegate.addListener(differenceListener);
    }

    @Override
    public void removeListener(DifferenceListener differenceListener) {
        fListeners.remove(differenceListener);
        fDelegate.removeListener(differenceListener);
    }

    @Override
    public S getSnippet(ComparisonSide side) {
        // MergeUtils resolves the side using the delegate's getter and the current target snippet.
        return MergeUtils.getObjectForSide(side, fDelegate::getSnippet, fTargetSnippet);
    }

    @Override
    public void setTargetSnippetChoice(ComparisonSide targetChoice, S targetSnippet) {
        // Only the three source sides are accepted. ThreeWayMergeChoice values, including TARGET,
        // raise IllegalArgumentException.
        if (targetChoice instanceof ThreeWaySourceChoice) {
            fTargetChoice = (ThreeWaySourceChoice)targetChoice;
            fTargetSnippet = targetSnippet;
            notifyListeners();
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void notifyListeners() {
        for (final DifferenceListener listener : fListeners) {
            listener.differenceChanged();
        }
    }

    @Override
    public ThreeWaySourceChoice getTargetSnippetChoice() {
        return fTargetChoice;
    }

    @Override
    public boolean isPartOfDifference(S snippet) {
        // The given snippet must not be null, because equals is called on it. A null target never
        // matches.
        return snippet.equals(fTargetSnippet) || fDelegate.isPartOfDifference(snippet);
    }

    @Override
    public Collection<S> getSnippets() {
        final Collection<S> delegateSnippets = fDelegate.getSnippets();
        Collection<S> snippets;
        // With a target set, the result is the delegate's snippets followed by the target, so up
        // to four entries. Without one, the delegate's collection is returned as is.
        if (fTargetSnippet != null) {
            snippets = new ArrayList<>(delegateSnippets.size() + 1);
            snippets.addAll(delegateSnippets);
            snippets.add(fTargetSnippet);
            snippets = Collections.unmodifiableCollection(snippets);
        } else {
            snippets = delegateSnippets;
        }
        return snippets;
    }

    @Override
    public S getSnippet(ComparisonSource source) {
        return source.equals(this.getSource(ThreeWayMergeChoice.TARGET)) ? fTargetSnippet : this.fDelegate.getSnippet(
                source);
    }

    @Override
    public void setSnippet(ComparisonSource comparisonSource, S snippet) {
        // Calls equals on the given source, so it must not be null. Only a change to the target
        // notifies listeners here; changes to other sources are left to the delegate.
        if (comparisonSource.equals(this.getSource(ThreeWayMergeChoice.TARGET))) {
            this.fTargetSnippet = snippet;
            notifyListeners();
        } else {
            this.fDelegate.setSnippet(comparisonSource, snippet);
        }
    }

    @Override
    public S getTargetSnippet() {
        return fTargetSnippet;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Lists the snippets for THEIRS, BASE and MINE only, each followed by " : ", without side
        // labels.
        for (final ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            sb.append(this.getSnippet(choice)).append(" : ");
        }
        return sb.toString();
    }
}
