/*
 * Records, for one difference, whether each filter in a filter map includes it, keyed by the
 * filter definition's name.
 */
package com.mathworks.comparisons.review.json;

import com.google.gson.JsonObject;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;

import java.util.Map;

public class JsonFilterResponseGenerator {

    public static <S> JsonObject generateFilterMatches(TwoSourceDifference<S> difference, Map<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> filterDefinitions) {

        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> entry : filterDefinitions.entrySet()) {
            // Values are the strings "true" or "false", not JSON booleans: a difference kept by
            // filter A and rejected by B yields {"A":"true","B":"false"}, and an empty map yields
            // {}.
            boolean filterStatus = entry.getValue().getDifferenceFilter().include(difference);
            jsonObject.addProperty(entry.getKey().getName(), String.valueOf(filterStatus));
        }

        return jsonObject;
    }
}
