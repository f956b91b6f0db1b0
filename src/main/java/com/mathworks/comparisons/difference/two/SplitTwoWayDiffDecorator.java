/*
 * Wraps one merge difference so that its difference queries and its merge-choice operations each
 * go to a separate reduced view, built once in the constructor by the two transformers. Snippet,
 * source, listener and copy calls go to the reduced difference, and target-choice calls go to the
 * reduced mergeable. The undecorated delegate is used only for identity: hashCode, equals and
 * toString come from it, so two decorators of the same delegate compare equal.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Side;

import java.util.Collection;

import org.apache.commons.collections15.Transformer;

public class SplitTwoWayDiffDecorator<S> implements TwoWayMergeDifference<S> {
    private final TwoWayMergeDifference<S> fDelegate;
    private final Difference<S> fDecoratedDiff;
    private final Mergeable<S> fDecoratedMergeable;

    public SplitTwoWayDiffDecorator(TwoWayMergeDifference<S> delegate,
                                    Transformer<TwoWayMergeDifference<S>, Difference<S>> diffReducer,
                                    Transformer<TwoWayMergeDifference<S>, Mergeable<S>> mergeableReducer) {
        fDelegate      = delegate;
        fDecoratedDiff = diffReducer.transform(delegate);
        fDecoratedMergeable = mergeableReducer.transform(delegate);
    }

    @Override public void setTargetSnippetChoice(ComparisonSide choice, S snippet) {
        fDecoratedMergeable.setTargetSnippetChoice(choice, snippet);
    }

    @Override public S getTargetSnippet() {return fDecoratedMergeable.getTargetSnippet();}

    @Override public Side getTargetSnippetChoice() {
        // The cast needs the reduced mergeable to report a Side value.
        return (Side) fDecoratedMergeable.getTargetSnippetChoice();
    }

    @Override public TwoWayMergeDifference<S> copy() {
        // The copy comes from the reduced difference, not from the delegate, and must itself be a
        // TwoWayMergeDifference for the cast to succeed.
        return (TwoWayMergeDifference<S>) fDecoratedDiff.copy();
    }

    @Override public boolean isPartOfDifference(S snippet) {
        return fDecoratedDiff.isPartOfDifference(snippet);
    }

    @Override public boolean hasIntrinsicChanges(ComparisonSide otherChoice, ComparisonSide selection) {
        return fDecoratedDiff.hasIntrinsicChanges(otherChoice, selection);
    }

    @Override public Collection<S> getSnippets() {return fDecoratedDiff.getSnippets();}

    @Override public S getSnippet(ComparisonSource source) {
        return fDecoratedDiff.getSnippet(source);
    }

    @Override public S getSnippet(ComparisonSide whichSnippet) {
        return fDecoratedDiff.getSnippet(whichSnippet);
    }

    @Override public ComparisonSource getSource(ComparisonSide forSnippet) {
        return fDecoratedDiff.getSource(forSnippet);
    }

    @Override public void setSnippet(ComparisonSource source, S snippet) {
        fDecoratedDiff.setSnippet(source, snippet);
    }

    @Override public void addListener(DifferenceListener listener) {
        fDecoratedDiff.addListener(listener);
    }

    @Override public void removeListener(DifferenceListener listener) {
        fDecoratedDiff.removeListener(listener);
    }

    @Override public int hashCode() {
        // Consistent with equals, which also compares delegates.
        return fDelegate.hashCode();
    }

    @Override public boolean equals(Object o) {
        if (o instanceof SplitTwoWayDiffDecorator<?>) {
            return fDelegate.equals(((SplitTwoWayDiffDecorator<?>)o).fDelegate);
        }
        // A decorator also equals its bare delegate, though the delegate's own equals decides the
        // reverse comparison.
        return fDelegate.equals(o);
    }

    @Override public String toString()
    {
        return fDelegate.toString();
    }
}
