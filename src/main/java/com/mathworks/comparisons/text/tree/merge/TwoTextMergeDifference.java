/*
 * Two-way mergeable text difference whose base class receives the target source; the wrapped
 * difference is kept only so that copy can rebuild from it.
 */
package com.mathworks.comparisons.text.tree.merge;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.source.ComparisonSource;

public class TwoTextMergeDifference<S extends TextSnippet> extends BaseTwoWayMergeDifference<S> {
    private final Difference<S> fDelegate;

    public TwoTextMergeDifference(Difference<S> diff,
                                  ComparisonSource targetSource) {
        super(diff, targetSource);
        fDelegate = diff;
    }

    @Override
    public TwoTextMergeDifference<S> copy() {
        // A copy wraps the same difference and the target source reported by the base class.
        return new TwoTextMergeDifference<>(fDelegate, getSource(TwoWayMergeChoice.TARGET));
    }
}
