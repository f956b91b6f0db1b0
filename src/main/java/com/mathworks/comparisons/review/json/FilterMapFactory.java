/*
 * Declares how a filter map is built for a two-source comparison, pairing each FilterDefinition
 * with the filter that decides whether a difference passes it, as JsonTreeWalker consumes it.
 */
package com.mathworks.comparisons.review.json;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.Map;

public interface FilterMapFactory<S> {

    Map<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> createFilterMap(Comparison<DiffResult<S, TwoSourceDifference<S>>> comparison);
}
