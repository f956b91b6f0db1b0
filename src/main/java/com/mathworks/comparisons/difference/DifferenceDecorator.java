/*
 * Each method of Difference is passed straight to the one wrapped difference and its result
 * returned unchanged, so snippets, listeners and change checks all live in the delegate. Listeners
 * added here are registered on the delegate, and setSnippet writes into it.
 */
package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.source.ComparisonSource;

import java.util.Collection;

/**
 * Forwards every call to a delegate difference; subclasses override what they change.
 */
public class DifferenceDecorator<S> implements Difference<S> {

    /**
     * Set once at construction and never checked, so a null delegate throws NullPointerException
     * on the first forwarded call.
     */
    private final Difference<S> fDelegate;

    public DifferenceDecorator(Difference<S> delegate) {
        fDelegate = delegate;
    }

    @Override
    public boolean isPartOfDifference(S snippet) {
        return fDelegate.isPartOfDifference(snippet);
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide side1, ComparisonSide side2) {
        return fDelegate.hasIntrinsicChanges(side1, side2);
    }

    @Override
    public Collection<S> getSnippets() {
        return fDelegate.getSnippets();
    }

    @Override
    public S getSnippet(ComparisonSide side) {
        return fDelegate.getSnippet(side);
    }

    @Override
    @Deprecated
    public S getSnippet(ComparisonSource source) {
        return fDelegate.getSnippet(source);
    }

    @Override
    public ComparisonSource getSource(ComparisonSide side) {
        return fDelegate.getSource(side);
    }

    @Override
    public void setSnippet(ComparisonSource source, S snippet) {
        fDelegate.setSnippet(source, snippet);
    }

    @Override
    public void addListener(DifferenceListener listener) {
        fDelegate.addListener(listener);
    }

    @Override
    public void removeListener(DifferenceListener listener) {
        fDelegate.removeListener(listener);
    }

    @Override
    public Difference<S> copy() {
        // Returns the delegate's own copy, not a new decorator, so a subclass's overrides apply to
        // the copy only if the subclass also overrides this.
        return fDelegate.copy();
    }
}
