/*
 * Wraps a three-way merge difference and routes its calls to two views built from it once at
 * construction. Merge target calls go to the Mergeable view. All other difference calls, including
 * copy and listener registration, go to the Difference view. After construction the wrapped
 * difference itself is used only for toString, so behaviour depends on what the two transformers
 * return.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.Collection;

import org.apache.commons.collections15.Transformer;

/**
 * Decorate a three way merge difference with significance (Difference)
 * and mergeability (Mergeable).
 */
public class SplitThreeWayDiffDecorator<S> implements ThreeWayMergeDifference<S> {

    private final ThreeWayMergeDifference<S> fDelegate;
    private final Difference<S> fDecoratedDiff;
    private final Mergeable<S> fDecoratedMergeable;

    public SplitThreeWayDiffDecorator(ThreeWayMergeDifference<S> delegate,
                                      Transformer<ThreeWayMergeDifference<S>, Difference<S>>
                                                diffTransformer,
                                      Transformer<ThreeWayMergeDifference<S>, Mergeable<S>>
                                                mergeTransformer) {
        fDelegate = delegate;
        // Each transformer receives the wrapped difference and runs once here; its result is kept
        // for the life of this object.
        fDecoratedDiff = diffTransformer.transform(fDelegate);
        fDecoratedMergeable = mergeTransformer.transform(fDelegate);
    }

    @Override
    public void setTargetSnippetChoice(ComparisonSide side, S target) {
        // Target changes made here do not pass through the Difference view.
        fDecoratedMergeable.setTargetSnippetChoice(side, target);
    }

    @Override
    public S getTargetSnippet() {
        return fDecoratedMergeable.getTargetSnippet();
    }

    @Override
    public ThreeWaySourceChoice getTargetSnippetChoice() {
        // The Mergeable's choice is cast, so any choice that is not a ThreeWaySourceChoice causes
        // a ClassCastException.
        return (ThreeWaySourceChoice)fDecoratedMergeable.getTargetSnippetChoice();
    }

    @Override
    public Difference<S> copy() {
        return fDecoratedDiff.copy();
    }

    @Override
    public boolean isPartOfDifference(S snippet) {
        return fDecoratedDiff.isPartOfDifference(snippet);
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide left,
                                       ComparisonSide right) {
        return fDecoratedDiff.hasIntrinsicChanges(left, right);
    }

    @Override
    public Collection<S> getSnippets() {
        return fDecoratedDiff.getSnippets();
    }

    @Override
    public S getSnippet(ComparisonSource source) {
        return fDecoratedDiff.getSnippet(source);
    }

    @Override
    public S getSnippet(ComparisonSide side) {
        return fDecoratedDiff.getSnippet(side);
    }

    @Override
    public ComparisonSource getSource(ComparisonSide side) {
        return fDecoratedDiff.getSource(side);
    }

    @Override
    public void setSnippet(ComparisonSource source, S snippet) {
        fDecoratedDiff.setSnippet(source, snippet);
    }

    @Override
    public void addListener(DifferenceListener listener) {
        // Listeners are registered only with the Difference view; whether they hear target changes
        // made through the Mergeable view depends on those objects.
        fDecoratedDiff.addListener(listener);
    }

    @Override
    public void removeListener(DifferenceListener listener) {
        fDecoratedDiff.removeListener(listener);
    }

    @Override
    public String toString() {
        // The text comes from the wrapped difference rather than from either view.
        return fDelegate.toString();
    }
}
