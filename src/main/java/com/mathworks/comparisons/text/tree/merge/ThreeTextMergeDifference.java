/*
 * Three-way mergeable text difference that wraps a plain difference and answers source lookups
 * through MergeUtils.getObjectForSide, from the wrapped difference and the target source given at
 * construction.
 */
package com.mathworks.comparisons.text.tree.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.three.BaseThreeWayMergeDifference;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.source.ComparisonSource;

public class ThreeTextMergeDifference<S extends TextSnippet> extends BaseThreeWayMergeDifference<S> {
    private final Difference<S> fDelegate;
    private final ComparisonSource fTargetSource;

    public ThreeTextMergeDifference(Difference<S> diff, ComparisonSource targetSource) {
        super(diff);
        this.fTargetSource = targetSource;
        this.fDelegate = diff;
    }

    @Override
    public ThreeTextMergeDifference<S> copy() {
        // The copy wraps the same delegate and takes its target source from getSource.
        return new ThreeTextMergeDifference<>(fDelegate, getSource(ThreeWayMergeChoice.TARGET));
    }

    @Override
    public ComparisonSource getSource(ComparisonSide side) {
        return MergeUtils.getObjectForSide(side, fDelegate::getSource, fTargetSource);
    }
}
