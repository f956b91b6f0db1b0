/*
 * Decides whether a comparison should be kept by a comparison filter, based on its differences and
 * on nested comparison filters.
 */
package com.mathworks.comparisons.filter.difference;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Map;

public class DifferenceFilterUtils {

    private DifferenceFilterUtils() {}

    /**
     * Blocks until the comparison result is available, then returns true at the first difference
     * that the difference filter includes. If getting the result or evaluating the filter throws,
     * the comparison is kept. Otherwise each entry of the comparison filter map is tested by
     * applying its filter to its own comparison key, and any pass also keeps the comparison.
     */
    public static <D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> boolean includeComparison(C comparison,
                                                                                                             DiffComparisonFilter<D, C> filter) {
        try {
            DiffResult<?, D> result = getResult(comparison);
            for (D difference : result.getDifferences()) {
                if (filter.getDifferenceFilter().include(difference)) { return true; }
            }
        } catch (Exception e) {
            return true;
        }

        for (Map.Entry<Comparison<?>, IncludeFilter<Comparison<?>>> entry : filter.getComparisonFilterMap().entrySet()) {
            if (entry.getValue().include(entry.getKey())) { return true; }
        }

        return false;
    }

    private static <D extends Difference<?>, C extends Comparison<DiffResult<?, D>>> DiffResult<?, D> getResult(C comparison) throws Exception {
        try {
            return comparison.getResult().get();
        } catch (InterruptedException e) {
            // Restore interrupted state...
            Thread.currentThread().interrupt();
            // ...and rethrow
            throw e;
        }
    }
}
