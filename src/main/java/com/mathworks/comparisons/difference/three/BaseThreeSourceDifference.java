/*
 * Holds one immutable difference across three sources: a snippet for each side plus three flags
 * saying whether each pair of sides changed. Lookups by side map THEIRS, BASE and MINE to the
 * stored snippets. Lookups by source first find the side whose source, from the subclass's
 * getSource, equals the given one. Change queries rebuild a three-source state from the snippets
 * and flags on every call and read the pairwise state from it. Snippets cannot be replaced, so
 * listener registration keeps nothing.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public abstract class BaseThreeSourceDifference<S> implements Difference<S> {

    private final S fBaseSnippet;
    private final S fTheirsSnippet;
    private final S fMineSnippet;
    /**
     * Pairwise change flags, passed unchanged to the state built in hasIntrinsicChanges and
     * exposed to subclasses through the protected getters.
     */
    private final boolean fBaseTheirsChanged;
    private final boolean fBaseMineChanged;
    private final boolean fTheirsMineChanged;

    public BaseThreeSourceDifference(S baseSnippet,
                                     S theirsSnippet,
                                     S mineSnippet,
                                     boolean baseTheirsChanged,
                                     boolean baseMineChanged,
                                     boolean theirsMineChanged) {
        fBaseSnippet = baseSnippet;
        fTheirsSnippet = theirsSnippet;
        fMineSnippet = mineSnippet;
        fBaseTheirsChanged = baseTheirsChanged;
        fBaseMineChanged = baseMineChanged;
        fTheirsMineChanged = theirsMineChanged;
    }

    @Override
    public boolean isPartOfDifference(S snippet) {
        return Objects.equals(snippet, fBaseSnippet) ||
               Objects.equals(snippet, fMineSnippet) ||
               Objects.equals(snippet, fTheirsSnippet);
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide firstSide, ComparisonSide secondSide) {
        boolean hasChanges = false;
        if (firstSide instanceof ThreeWaySourceChoice &&
            secondSide instanceof ThreeWaySourceChoice) {
            final ThreeSourceDifferenceState state = TwoStateBackedThreeState.fromSnippets(
                    fBaseSnippet,
                    fTheirsSnippet,
                    fMineSnippet,
                    fBaseTheirsChanged,
                    fBaseMineChanged,
                    fTheirsMineChanged);
            hasChanges = TwoSourceDifferenceState.MODIFIED.equals(state.getTwoSourceState((ThreeWaySourceChoice)firstSide, (ThreeWaySourceChoice)secondSide));
        } else {
            throw new IllegalArgumentException();
        }
        return hasChanges;
    }

    @Override
    public Collection<S> getSnippets() {
        final Collection<S> snippets = new ArrayList<>(3);
        // Walks the sides in declaration order THEIRS, BASE, MINE and drops null snippets. A
        // difference with only a base and a mine snippet therefore returns those two, in that
        // order, as a read-only collection.
        for (final ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            final S snippet = this.getSnippet(choice);
            if (null != snippet) {
                snippets.add(snippet);
            }
        }
        return Collections.unmodifiableCollection(snippets);
    }

    @Override
    public S getSnippet(ComparisonSource source) {
        // When no side's source matches, getSideForSource returns null, which fails the instanceof
        // test in getSnippet(ComparisonSide) and raises IllegalArgumentException.
        return getSnippet(getSideForSource(source));
    }

    @Override
    public S getSnippet(ComparisonSide side) {
        S result;
        if (side instanceof ThreeWaySourceChoice) {
            // Snippets are passed in the same order as the enum constants: theirs, base, mine.
            result = SideUtil.getForChoice((ThreeWaySourceChoice)side, fTheirsSnippet, fBaseSnippet, fMineSnippet);
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    @Override
    public void setSnippet(ComparisonSource comparisonSource, S snippet) {
        // Always rejected, because the snippets are fixed at construction.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addListener(DifferenceListener differenceListener) {
        
    }

    @Override
    public void removeListener(DifferenceListener differenceListener) {

    }

    private ThreeWaySourceChoice getSideForSource(ComparisonSource comparisonSource) {
        for (final ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            // Calls equals on the given source, so it must not be null. The first side whose
            // source matches wins.
            if (comparisonSource.equals(this.getSource(choice))) {
                return choice;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (final ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            // Produces text such as "THEIRS a : BASE b : MINE c : ", with "null" for a missing
            // snippet and a trailing separator.
            sb.append(choice.toString()).append(" ").append(this.getSnippet(choice)).append(" : ");
        }
        return sb.toString();
    }

    protected boolean isBaseTheirsChanged() {
        return fBaseTheirsChanged;
    }

    protected boolean isBaseMineChanged() {
        return fBaseMineChanged;
    }

    protected boolean isTheirsMineChanged() {
        return fTheirsMineChanged;
    }
}
