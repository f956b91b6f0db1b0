package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.merge.ThreeWayMergeUISideCustomization;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;

/**
 * Three way merge comparison decorator for adding merge capabilities to a comparison.
 *
 *
 * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
 * @param <T> Specifies the difference type the merge utilities can handle.
 */
public abstract class ThreeWayComparisonMergeDecorator<S, T extends Difference<S> & Mergeable<S>, Delegate extends Difference<S>> extends ComparisonMergeDecorator<S, T, Delegate> implements MergeDiffComparison<S, T> {

    /**
     * Fixes the three-source colour profile, uses three-way differences as the change test, and
     * uses NoAutoMerge, so this decorator never auto-merges by itself.
     */
    protected ThreeWayComparisonMergeDecorator(Comparison<DiffResult<S, Delegate>> scorableComparison, Logger logger) {
        super(scorableComparison, new ThreeWayMergeUISideCustomization<>(new ThreeSourceColorProfile()),
                Score::hasThreeWayDifferences, new NoAutoMerge<>(), logger);
    }
}
