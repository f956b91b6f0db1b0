/*
 * Produces JSON for a combined comparison: an object typed "combined" whose "child_comparisons"
 * array holds the JSON made by each child's own JsonSubViewFactory. That factory is looked up as a
 * plugin of the child's comparison type.
 */
package com.mathworks.comparisons.combined.plugins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mathworks.comparisons.combined.CombinedComparison;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.review.json.JsonSubViewFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A factory to produce a combined sub review. The JSON for this comparison type wraps the JSON
 * produced by the factories of its sub-comparisons.
 * 
 */
public class CombinedJsonSubViewFactory implements JsonSubViewFactory<CombinedComparison> {

    @Override
    public JsonElement createJson(CombinedComparison comparison,
                                  Map<FilterDefinition, IncludeFilter<Comparison<?>>> filters)
        throws ComparisonException {

        List<Comparison<?>> comparisons = comparison.getComparisons();

        JsonObject json = new JsonObject();
        json.addProperty("type", "combined");
        JsonArray children = new JsonArray();
        for (Comparison<?> child : comparisons) {
            // Children whose type has no JsonSubViewFactory plugin are skipped. The array can then
            // be shorter than the child list, and its indexes need not match child positions.
            JsonSubViewFactory factory = child.getType().getPlugin(JsonSubViewFactory.class);
            if (factory != null) {
                // Each child gets a new empty filter map rather than the filters passed to this
                // method. A ComparisonException from any child factory propagates and ends the
                // whole call.
                children.add(factory.createJson(child, new HashMap<FilterDefinition, IncludeFilter<Comparison<?>>>()));
            }
        }

        json.add("child_comparisons", children);
        return json;
    }
}
