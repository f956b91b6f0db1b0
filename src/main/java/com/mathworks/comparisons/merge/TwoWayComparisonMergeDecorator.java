/*
 * Base for two-way merge decorators. The constructor fixes the merge setup passed to
 * ComparisonMergeDecorator, so subclasses supply only the base comparison and a logger.
 */
package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.log.Logger;

/**
 * Implements a two-way comparison merge.
 *
 */
public abstract class TwoWayComparisonMergeDecorator<S, T extends Difference<S> & Mergeable<S>, Delegate extends Difference<S>> extends ComparisonMergeDecorator<S, T, Delegate> implements MergeDiffComparison<S, T> {

    protected TwoWayComparisonMergeDecorator(Comparison<DiffResult<S, Delegate>> baseComparison, final Logger logger) {
        // Passes a two-way UI customization, Score::hasTwoWayDifferences as the score test and a
        // NoAutoMerge policy, so no subclass can pick other ones.
        super(baseComparison, new TwoWayMergeUICustomization<S, T>(false),
                Score::hasTwoWayDifferences, new NoAutoMerge<S, T>(), logger);

    }
}
