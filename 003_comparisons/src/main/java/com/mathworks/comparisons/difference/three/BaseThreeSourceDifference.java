/*
 * Holds a fixed base, theirs and mine snippet together with three flags saying which pairs of them
 * changed, and answers difference queries from them. Queries by side accept only
 * ThreeWaySourceChoice values. Queries by source first look for the side whose getSource result
 * matches, so subclasses must supply getSource. Change checks rebuild a three-source state from
 * the snippets and flags on every call. Nothing can change after construction: setSnippet throws
 * and listener registration does nothing.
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

/**
 * Base class for three source difference.
 */
public abstract class BaseThreeSourceDifference<S> implements Difference<S> {
    private final S fBaseSnippet;
    private final S fTheirsSnippet;
    private final S fMineSnippet;
    /**
     * Each flag covers one pair of snippets: base and theirs, base and mine, theirs and mine.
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
        // Membership uses reference identity, so an equal but distinct snippet object does not
        // count.
        return snippet == fBaseSnippet ||
            snippet == fMineSnippet ||
            snippet == fTheirsSnippet;
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide left, ComparisonSide right) {
        // Both sides must be three-way source choices.
        if (!(left instanceof ThreeWaySourceChoice) || !(right instanceof ThreeWaySourceChoice)) {
            throw new IllegalArgumentException();
        }

        // The state is derived anew on each call from the stored snippets and flags; nothing is
        // cached.
        ThreeSourceDifferenceState state = TwoStateBackedThreeState.fromSnippets(
                fBaseSnippet,
                fTheirsSnippet,
                fMineSnippet,
                fBaseTheirsChanged,
                fBaseMineChanged,
                fTheirsMineChanged);
        ThreeWaySourceChoice leftThreeSource = (ThreeWaySourceChoice)left;
        ThreeWaySourceChoice rightThreeSource = (ThreeWaySourceChoice)right;
        // Only a MODIFIED state for the chosen pair counts as an intrinsic change; any other state
        // gives false.
        return TwoSourceDifferenceState.MODIFIED.equals(
                state.getTwoSourceState(leftThreeSource, rightThreeSource));
    }

    @Override
    public Collection<S> getSnippets() {
        Collection<S> snippets = new ArrayList<S>(3);
        // Snippets come in ThreeWaySourceChoice declaration order with null ones left out, so the
        // result may hold fewer than three.
        for (ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            S snippet = this.getSnippet(choice);
            if (null != snippet) {
                snippets.add(snippet);
            }
        }
        return Collections.unmodifiableCollection(snippets);
    }

    @Override
    public S getSnippet(ComparisonSource source) {
        // A source that matches none of the three sides maps to null, which
        // getSnippet(ComparisonSide) rejects with an IllegalArgumentException.
        return getSnippet(getSideForSource(source));
    }

    @Override
    public S getSnippet(ComparisonSide side) {
        if (!(side instanceof ThreeWaySourceChoice)) {
            throw new IllegalArgumentException();
        }
        return SideUtil.getForChoice((ThreeWaySourceChoice)side, fTheirsSnippet, fBaseSnippet, fMineSnippet);
    }

    @Override
    public void setSnippet(ComparisonSource source, S snippet) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addListener(DifferenceListener listener) { }

    @Override
    public void removeListener(DifferenceListener listener) { }

    private ThreeWaySourceChoice getSideForSource(ComparisonSource source) {
        ThreeWaySourceChoice sourceSide = null;
        for (ThreeWaySourceChoice threeSourceSide : ThreeWaySourceChoice.values()) {
            // The first side whose source equals the given one wins.
            if (source.equals(getSource(threeSourceSide))) {
                sourceSide = threeSourceSide;
                break;
            }
        }
        return sourceSide;
    }

   @Override
   public String toString() {
        StringBuilder ret = new StringBuilder();
        for (ThreeWaySourceChoice choice : ThreeWaySourceChoice.values()) {
            // Null snippets print as "null", which keeps one " : "-separated field per side.
            ret.append(getSnippet(choice));
            ret.append(" : ");
        }
        return ret.toString();
    }

    /**
     * These accessors let subclasses read the pairwise change flags.
     */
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
