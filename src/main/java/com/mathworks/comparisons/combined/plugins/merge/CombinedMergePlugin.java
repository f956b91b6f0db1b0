/*
 * Turns a combined comparison into a CombinedMergeComparison. It creates a merge comparison for
 * each delegate through MergeUtils, using the given mode data and the singleton logger, and keeps
 * the delegates' order.
 */
package com.mathworks.comparisons.combined.plugins.merge;

import com.mathworks.comparisons.combined.ComparisonCombination;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeModeData;
import com.mathworks.comparisons.merge.MergePlugin;
import com.mathworks.comparisons.merge.MergeUtils;

import java.util.ArrayList;
import java.util.List;

public class CombinedMergePlugin implements MergePlugin {

    @Override
    public MergeComparison<?> addMerge(Comparison comparison, MergeModeData mergeModeData) {

        // Anything that is not a ComparisonCombination is rejected before any delegate work
        // starts.
        if (! (comparison instanceof ComparisonCombination)) {
            throw new UnsupportedOperationException("Unable to use CombinedMergePlugin for non-combined comparison");
        }
        final ComparisonCombination combinedComparison = (ComparisonCombination) comparison;
        List<MergeComparison<MergeResult>> comparisons = new ArrayList<MergeComparison<MergeResult>>();
        // The combination is used as a raw type, so each element is cast here; an element that is
        // not a Comparison throws ClassCastException.
        for ( Object delegateComparison : combinedComparison.getComparisons()) {
            final Comparison delegate = (Comparison) delegateComparison;
            final MergeComparison<?> mergeComparison = MergeUtils.createMergeComparisonFromPlugin(delegate, mergeModeData,
                    SingletonComparisonLogger.getInstance());
            // This generic cast is unchecked, so the result type of the delegate merge is not
            // verified at this point.
            comparisons.add((MergeComparison<MergeResult>) mergeComparison);
        }
        return new CombinedMergeComparison(comparisons);
    }

}
