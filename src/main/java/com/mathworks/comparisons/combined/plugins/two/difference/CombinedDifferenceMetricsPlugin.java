/*
 * Produces two-way difference metrics for a combined comparison. It asks each child comparison's
 * type for its own TwoDifferenceMetricsPlugin and gathers the children's metrics into one
 * CombinedTwoDifferenceMetrics. Children whose type has no such plugin are left out, so they add
 * nothing to the totals.
 */
package com.mathworks.comparisons.combined.plugins.two.difference;

import com.mathworks.comparisons.combined.ComparisonCombination;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.TwoDifferenceMetrics;
import com.mathworks.comparisons.compare.TwoDifferenceMetricsPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin which translates a combined comparison into CombinedTwoDifferenceMetrics, built from
 * the metrics of each child comparison.
 */

public class CombinedDifferenceMetricsPlugin implements TwoDifferenceMetricsPlugin {
    public CombinedDifferenceMetricsPlugin() {
    }

    @Override
    public TwoDifferenceMetrics getMetrics(Comparison comp) {
        // Only combinations are accepted. Any other comparison, including null, throws
        // UnsupportedOperationException.
        if (!(comp instanceof ComparisonCombination<?>)) {
            throw new UnsupportedOperationException("Unable to use CombinedDifferencedMetricsPlugin for non-combined comparison");
        }
        List<TwoDifferenceMetrics> metricses = new ArrayList<TwoDifferenceMetrics>();
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<Comparison<?>> comparisons = (List<Comparison<?>>) ((ComparisonCombination) comp).getComparisons();
        for (Comparison<?> comparison : comparisons) {
            TwoDifferenceMetricsPlugin p = comparison.getType().getPlugin(TwoDifferenceMetricsPlugin.class);
            if (p != null) {
                metricses.add(p.getMetrics(comparison));
            }
        }
        // If no child has a plugin, the list is empty and the result counts zero for every state.
        return new CombinedTwoDifferenceMetrics(metricses);
    }

}
