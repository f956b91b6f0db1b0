/*
 * Holds no state of its own: the chosen side and the target snippet are kept and computed by the
 * wrapped mergeable. A subclass can change one call and leave the others to the delegate.
 */
package com.mathworks.comparisons.difference;

/**
 * Forwards every call to a delegate mergeable; subclasses override what they change.
 */
public class MergeableDecorator<S> implements Mergeable<S> {

    private final Mergeable<S> fDelegate;

    public MergeableDecorator(Mergeable<S> delegate) {
        fDelegate = delegate;
    }

    @Override
    public void setTargetSnippetChoice(ComparisonSide side, S snippet) {
        fDelegate.setTargetSnippetChoice(side, snippet);
    }

    @Override
    public ComparisonSide getTargetSnippetChoice() {
        return fDelegate.getTargetSnippetChoice();
    }

    @Override
    public S getTargetSnippet() {
        return fDelegate.getTargetSnippet();
    }
}
