/*
 * Supplies a filter map with no entries for any comparison, so JsonFilterResponseGenerator emits
 * an empty filters object for every difference.
 */
package com.mathworks.comparisons.review.json;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.HashMap;
import java.util.Map;

public class EmptyFilterMapFactory<S> implements FilterMapFactory<S> {

    @Override
    public Map<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> createFilterMap(Comparison<DiffResult<S, TwoSourceDifference<S>>> comparison) {
        // A new mutable map is created on each call.
        return new HashMap<>();
    }
}
