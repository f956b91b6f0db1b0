/*
 * Each constant carries two flags that choose which detectors of a MergeSet setResolved updates.
 * CONFLICTED updates the conflict detector, UNMERGEABLE the unmergeable detector, and
 * CONFLICTED_UNMERGEABLE both.
 */
package com.mathworks.comparisons.gui.hierarchical.useraction;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.Resolvable;

/**
 * The kinds of difference the user must resolve by hand, each resolved in its detectors of the
 * merge set.
 */
public enum UserActionDiffType {
    CONFLICTED(true, false),
    UNMERGEABLE(false, true),
    CONFLICTED_UNMERGEABLE(true, true);

    private final boolean fConflict;
    private final boolean fUnMergeable;

    UserActionDiffType(boolean conflict, boolean unMergeable) {
        fConflict = conflict;
        fUnMergeable = unMergeable;
    }

    /**
     * Both detectors get the same value, with the conflict detector updated first.
     */
    public <S, T extends Difference<S> & Mergeable<S>> void setResolved(MergeSet<S, T> mergeSet, T difference, Boolean resolved) {
        if (fConflict) {
            setResolved(mergeSet.getConflictDetector(), difference, resolved);
        }
        if (fUnMergeable) {
            setResolved(mergeSet.getUnMergeableDetector(), difference, resolved);
        }
    }

    private static <T> void setResolved(Resolvable<T> detector, T difference, Boolean resolved) {
        // Only Boolean.TRUE marks the difference resolved; both false and null unset it.
        if (Boolean.TRUE.equals(resolved)) {
            detector.setResolved(difference);
        } else {
            detector.unsetResolved(difference);
        }
    }
}
