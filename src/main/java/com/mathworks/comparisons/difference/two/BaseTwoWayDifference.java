/*
 * Base for two-sided differences that hold a left and a right source, each with a snippet.
 * Snippets are looked up by side through SideUtil or, in the deprecated form, by matching a
 * source, and setSnippet replaces one and then notifies the registered listeners. The
 * target-snippet methods are final and always throw UnsupportedOperationException, so no subclass
 * can give a plain two-way difference a merge target.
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

import static com.mathworks.comparisons.util.Side.LEFT;
import static com.mathworks.comparisons.util.Side.RIGHT;

public abstract class BaseTwoWayDifference<S> implements TwoSourceDifference<S> {
    private final ComparisonSource fLeftSource;
    private final ComparisonSource fRightSource;
    /**
     * A copy-on-write list: notification walks a snapshot, so listeners may add or remove
     * listeners while being notified.
     */
    private final Collection<DifferenceListener> fDifferenceListeners = new CopyOnWriteArrayList<DifferenceListener>();

    /**
     * Volatile so a snippet set by setSnippet on one thread is visible to readers on other
     * threads.
     */
    private volatile S fLeftSnippet = null;
    private volatile S fRightSnippet = null;

    protected BaseTwoWayDifference(ComparisonSource leftSource,
                                   ComparisonSource rightSource,
                                   S leftSnippet,
                                   S rightSnippet) {
        fLeftSource = leftSource;
        fRightSource = rightSource;
        fLeftSnippet = leftSnippet;
        fRightSnippet = rightSnippet;
    }

    protected BaseTwoWayDifference(ComparisonSource leftSource,
                                   ComparisonSource rightSource,
                                   Map<Side, S> snippetMap) {
        // A side missing from the map gives a null snippet on that side.
        this(leftSource, rightSource, snippetMap.get(LEFT), snippetMap.get(RIGHT));
    }

    @Override
    public boolean isPartOfDifference(S item) {
        // Compares with equals against the non-null snippets from getSnippets.
        return getSnippets().contains(item);
    }

    @Override
    public final Side getTargetSnippetChoice() {
        throw new UnsupportedOperationException();
    }

    public Collection<S> getSnippets() {
        // Nulls are dropped and left comes before right; for example a snippet present only on the
        // right yields a one-element list. The result is a copy, so later setSnippet calls do not
        // change it.
        return ImmutableList.copyOf(Iterables.filter(Arrays.asList(fLeftSnippet, fRightSnippet), Predicates.notNull()));
    }

    @Override
    @Deprecated
    public S getSnippet(final ComparisonSource source) {
        // Maps the source to LEFT or RIGHT by equality, then reads the snippet for that side.
        return getSnippet(getSourceSide(source));
    }

    public S getSnippet(final ComparisonSide toSide) {
        // SideUtil resolves the given side to a two-source choice, and the snippet for that choice
        // is returned.
        return SideUtil.getForSide(SideUtil.getTwoSrcChoice(toSide), fLeftSnippet, fRightSnippet);
    }

    @Override
    public ComparisonSource getSource(final ComparisonSide side) {
        return SideUtil.getForSide(SideUtil.getTwoSrcChoice(side), fLeftSource, fRightSource);
    }

    @Override
    @Deprecated
    public void setSnippet(final ComparisonSource source, final S snippet) {
        ComparisonSide destination = getSourceSide(source);
        // Any choice other than LEFT or RIGHT throws IllegalArgumentException and notifies nobody.
        switch (SideUtil.getTwoSrcChoice(destination)) {
            case LEFT:
                fLeftSnippet = snippet;
                break;
            case RIGHT:
                fRightSnippet = snippet;
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Runs after the assignment, so listeners that read the snippet see the new value.
        notifyDifferenceChanged();
    }

    private ComparisonSide getSourceSide(ComparisonSource source) {
        // The left source is tested first, so if both sources are equal the left side wins; null
        // is returned when neither matches. A null left source would throw here.
        if (fLeftSource.equals(source)) {
            return LEFT;
        }
        if (fRightSource.equals(source)) {
            return RIGHT;
        }

        return null;
    }

    @Override
    public void addListener(DifferenceListener listener) {
        fDifferenceListeners.add(listener);
    }

    @Override
    public void removeListener(DifferenceListener listener) {
        fDifferenceListeners.remove(listener);
    }

    @Override
    public final void setTargetSnippetChoice(ComparisonSide side, S snippet) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final S getTargetSnippet() {
        throw new UnsupportedOperationException();
    }

    protected Map<Side, S> getSnippetMap() {
        // Builds the map for every Side value from getSnippet at call time, so it is a snapshot of
        // the current snippets.
        return ListTransformer.generateImmutableMap(SideUtil.allOf(Side.class), new SafeTransformer<Side, S>() {
            @Override
            public S transform(Side side) {
                return getSnippet(side);
            }
        });
    }

    protected void notifyDifferenceChanged() {
        for (DifferenceListener listener : fDifferenceListeners) {
            listener.differenceChanged();
        }
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder();
        // Null snippets appear as "null".
        b.append("LEFT: ").append(fLeftSnippet).append(" RIGHT: ").append(fRightSnippet);
        return b.toString();
    }

}
