/*
 * Holds the left and right sources and their snippets for one two-source difference, so subclasses
 * supply only what varies. The sources are fixed, but the snippets are volatile and can be
 * replaced through setSnippet, which then notifies every registered listener. Either snippet may
 * be null, meaning that side has no counterpart; getSnippets, isPartOfDifference and toString all
 * skip a null side. The three target-snippet methods of the merge contract are final and always
 * throw, so no subclass can give a two-way difference a merge target.
 */
package com.mathworks.comparisons.difference.two;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Side;
import com.mathworks.toolbox.shared.computils.collections.ListTransformer;
import com.mathworks.toolbox.shared.computils.collections.SafeTransformer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An implementation of {@link TwoSourceDifference} useful as a base class for creating Difference s.
 */
public abstract class BaseTwoWayDifference<S> implements TwoSourceDifference<S> {
    /**
     * Copy-on-write list, so notifyDifferenceChanged iterates over a snapshot and a listener may
     * add or remove listeners while it is being notified without a
     * ConcurrentModificationException.
     */
    private final Collection<DifferenceListener> fDifferenceListeners = new CopyOnWriteArrayList<DifferenceListener>();

    private final ComparisonSource fLeftSource;
    private final ComparisonSource fRightSource;
    /**
     * Volatile because setSnippet may replace a snippet after construction; a null value means
     * this side has no snippet.
     */
    private volatile S fLeftSnippet = null;
    private volatile S fRightSnippet = null;

    protected BaseTwoWayDifference(ComparisonSource leftSource, ComparisonSource rightSource,
                                   S leftSnippet, S rightSnippet) {
        fLeftSource = leftSource;
        fRightSource = rightSource;
        fLeftSnippet = leftSnippet;
        fRightSnippet = rightSnippet;
    }

    protected BaseTwoWayDifference(ComparisonSource leftSource, ComparisonSource rightSource,
                                   Map<Side, S> snippets) {
        // A side missing from the map gives null from get, so that side is treated as having no
        // snippet.
        this(leftSource, rightSource,
             snippets.get(Side.LEFT), snippets.get(Side.RIGHT));
    }

    /**
     * Goes through getSnippets, so a null argument never matches, even when one side is empty.
     */
    public boolean isPartOfDifference(S snippet) {
        return getSnippets().contains(snippet);
    }

    /**
     * Builds a fresh immutable list on each call, left before right, and drops null sides: an
     * insertion with only a right snippet gives a one-element list.
     */
    public Collection<S> getSnippets() {
        // check both sides
        return ImmutableList.copyOf(Iterables.filter(Arrays.asList(fLeftSnippet, fRightSnippet), Predicates.notNull()));
    }

    @Deprecated
    public S getSnippet(final ComparisonSource source) {
        return getSnippet(getSourceSide(source));
    }

    public S getSnippet(ComparisonSide whichSnippet) {
        Side side = SideUtil.getTwoSrcChoice(whichSnippet);
        return SideUtil.getForSide(side, fLeftSnippet, fRightSnippet);
    }

    public ComparisonSource getSource(ComparisonSide otherSide) {
        Side side = SideUtil.getTwoSrcChoice(otherSide);
        return SideUtil.getForSide(side, fLeftSource, fRightSource);
    }

    @Deprecated
    public void setSnippet(ComparisonSource source, S snippet) {
        ComparisonSide thisSide = getSourceSide(source);

        switch (SideUtil.getTwoSrcChoice(thisSide)) {
        case LEFT:
            fLeftSnippet = snippet;
            break;

        case RIGHT:
            fRightSnippet = snippet;
            break;

        default:
            throw new IllegalArgumentException();
        }

        // Runs after the assignment, so listeners observe the new snippet.
        notifyDifferenceChanged();
    }

    /**
     * Checks the left source first, so if both sources are equal the result is LEFT; a source that
     * matches neither gives null.
     */
    private ComparisonSide getSourceSide(final ComparisonSource source) {
        if (fLeftSource.equals(source)) {
            return Side.LEFT;
        } else if (fRightSource.equals(source)) {
            return Side.RIGHT;
        }

        return null;
    }

    public void addListener(DifferenceListener listener) {
        fDifferenceListeners.add(listener);
    }

    public void removeListener(DifferenceListener listener) {
        fDifferenceListeners.remove(listener);
    }

    /**
     * Does not make sense for two-way difference
     */
    public final void setTargetSnippetChoice(ComparisonSide whichSnippet, S overrideSnippet) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not make sense for two-way difference
     */
    public final Side getTargetSnippetChoice() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not make sense for two-way difference
     */
    public final S getTargetSnippet() {
        throw new UnsupportedOperationException();
    }

    /**
     * Maps each Side value to the snippet that getSnippet returns for it; Side is passed where a
     * ComparisonSide is expected.
     */
    protected Map<Side, S> getSnippetMap() {
        return ListTransformer.generateImmutableMap(SideUtil.allOf(Side.class), new SafeTransformer<Side, S>() {
            public S transform(Side source) {
                return getSnippet(source);
            }
        });
    }

    protected void notifyDifferenceChanged() {
        for (DifferenceListener listener : fDifferenceListeners) {
            listener.differenceChanged();
        }
    }

    /**
     * Prints contents of the snippets separated by ":"
     *
     * @return concatenated string represantations of snippets
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (S snippet : getSnippets()) {
            // Each snippet is followed by the separator, so left "a" and right "b" give "a : b :
            // ", and two null sides give an empty string.
            builder.append(snippet).append(" : ");
        }

        return builder.toString();
    }
}
