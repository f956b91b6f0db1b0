/*
 * Adds a merge-target slot to an existing two-way difference by wrapping it. Only the target
 * source, the target snippet and the chosen side live here; lookups for the other sides and
 * sources go to the delegate. Each listener is registered both here and on the delegate, so it
 * hears target changes from this class and other snippet changes from the delegate.
 * setTargetSnippetChoice and setSnippet on the target source are the only calls that notify from
 * here.
 */
package com.mathworks.comparisons.difference.two;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseTwoWayMergeDifference<S> implements TwoWayMergeDifference<S> {
    private final Difference<S> fDelegate;
    private final ComparisonSource fTargetSource;

    private final Collection<DifferenceListener> fListeners = new CopyOnWriteArrayList<DifferenceListener>();

    /**
     * Both are null until a target is chosen or set, and are volatile so values set on one thread
     * are visible to readers on others.
     */
    private volatile Side fTargetChoice = null;
    private volatile S fTargetSnippet = null;

    public BaseTwoWayMergeDifference(Difference<S> delegate, ComparisonSource targetSource) {
        fDelegate = delegate;
        fTargetSource = targetSource;
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide leftSide, ComparisonSide rightSide) {
        return fDelegate.hasIntrinsicChanges(leftSide, rightSide);
    }

    @Override
    public void addListener(DifferenceListener listener) {
        fListeners.add(listener);
        fDelegate.addListener(listener);
    }

    @Override
    public void removeListener(DifferenceListener listener) {
        fListeners.remove(listener);
        fDelegate.removeListener(listener);
    }

    @Override
    public S getSnippet(ComparisonSide side) {
        if (side instanceof TwoWayMergeChoice) {
            // TARGET returns the local snippet; any other merge choice is converted to its
            // two-source side before asking the delegate, and sides that are not merge choices
            // pass through unchanged.
            return side.equals(TwoWayMergeChoice.TARGET) ?
                fTargetSnippet :
                fDelegate.getSnippet(SideUtil.getTwoMergeChoice(side));
        } else {
            return fDelegate.getSnippet(side);
        }
    }

    @Override
    public void setTargetSnippetChoice(ComparisonSide side, S snippet) {
        // Only a Side is accepted as the chosen side; any other kind of ComparisonSide throws
        // before anything is stored.
        if (!(side instanceof Side)) {throw new IllegalArgumentException();}
        fTargetChoice = (Side)side;
        fTargetSnippet = snippet;
        notifyListeners();
    }

    private void notifyListeners() {
        for (DifferenceListener listener : fListeners) {
            listener.differenceChanged();
        }
    }

    @Override
    public Side getTargetSnippetChoice() {
        return fTargetChoice;
    }

    @Override
    public boolean isPartOfDifference(S snippet) {
        // The snippet must be non-null because equals is called on it.
        return snippet.equals(fTargetSnippet) || fDelegate.isPartOfDifference(snippet);
    }

    @Override
    public Collection<S> getSnippets() {
        Collection<S> delegateSnippets = fDelegate.getSnippets();
        final Collection<S> returnValue;
        // The target is appended after the delegate's snippets, for example two delegate snippets
        // plus a target give three entries; with no target the delegate's collection is returned
        // as is.
        if (fTargetSnippet != null) {
            final Collection<S> all = new ArrayList<S>(delegateSnippets.size() + 1);
            all.addAll(delegateSnippets);
            all.add(fTargetSnippet);
            returnValue = Collections.unmodifiableCollection(all);
        } else {
            returnValue = delegateSnippets;
        }
        return returnValue;
    }

    @Override
    public S getSnippet(ComparisonSource source) {
        // A source equal to the target source yields the target snippet; every other source is
        // looked up in the delegate.
        return source.equals(fTargetSource) ? fTargetSnippet : fDelegate.getSnippet(source);
    }

    @Override
    public ComparisonSource getSource(ComparisonSide side) {
        TwoWayMergeChoice mergeChoice = SideUtil.getTwoMergeChoice(side);
        return mergeChoice == TwoWayMergeChoice.TARGET ?
            fTargetSource :
            fDelegate.getSource(SideUtil.getTwoSrcChoice(mergeChoice));
    }

    @Override
    public void setSnippet(ComparisonSource source, S snippet) {
        // Only target changes notify from here; for other sources, notification is up to the
        // delegate's setSnippet.
        if (source.equals(fTargetSource)) {
            fTargetSnippet = snippet;
            notifyListeners();
        } else {
            fDelegate.setSnippet(source, snippet);
        }
    }

    @Override
    public S getTargetSnippet() {
        return fTargetSnippet;
    }


    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder();
        // One entry per TwoWayMergeChoice value, each followed by " : ", with null snippets
        // printed as "null".
        for (TwoWayMergeChoice mergeChoice: TwoWayMergeChoice.values()) {
            b.append(this.getSnippet(mergeChoice)).append(" : ");
        }
        return b.toString();
    }
}
