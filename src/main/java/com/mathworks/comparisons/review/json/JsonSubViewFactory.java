/*
 * Declares the plugin that renders a subcomparison as JSON; JsonTreeWalker looks it up from the
 * comparison's type and passes, per filter definition, the include filter the parent's filters
 * hold for that subcomparison.
 */
package com.mathworks.comparisons.review.json;

import com.google.gson.JsonElement;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Map;

/**
 * Interface to convert a sub-comparison into a JSON tree data type.
 */
public interface JsonSubViewFactory<C extends Comparison<?>> {

    public JsonElement createJson(C comparison, Map<FilterDefinition, IncludeFilter<Comparison<?>>> globalFilterMap) throws ComparisonException;

}
