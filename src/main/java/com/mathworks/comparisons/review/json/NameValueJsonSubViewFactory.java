/*
 * Renders a subcomparison of name/value parameters as a JSON object of type "parameter" holding a
 * flat diffs array. It waits for the subcomparison's result, then writes for each difference its
 * filter results and its left and right parameters, using the two supplied functions to get a
 * NameValuePair and an id from each snippet.
 */
package com.mathworks.comparisons.review.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.gui.hierarchical.param.NameValuePair;
import com.mathworks.comparisons.util.Side;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

public class NameValueJsonSubViewFactory<S> implements JsonSubViewFactory<Comparison<DiffResult<S, TwoSourceDifference<S>>>> {

    private final Function<S, NameValuePair> fSnippetToNameValue;
    private final Function<S, String> fSnippetToID;

    public NameValueJsonSubViewFactory(Function<S, NameValuePair> snippetToNameValuePair, Function<S, String> snippetToID) {
        fSnippetToNameValue = snippetToNameValuePair;
        fSnippetToID = snippetToID;
    }

    @Override
    public JsonElement createJson(Comparison<DiffResult<S, TwoSourceDifference<S>>> comparison, Map<FilterDefinition, IncludeFilter<Comparison<?>>> globalFilterMap) {

        DiffResult<S, TwoSourceDifference<S>> diffResult;
        try {
            // get blocks the calling thread until the subcomparison finishes; either failure
            // becomes an error object, which JsonTreeWalker discards instead of attaching.
            diffResult = comparison.getResult().get();
        } catch (InterruptedException interruptedException) {
            return new JsonErrorMessage("Sub-comparison interrupted: " + interruptedException.getMessage()).getJson();
        } catch (ExecutionException executionException) {
            return new JsonErrorMessage("Sub-comparison execution failed: " + executionException.getMessage()).getJson();
        }

        // A null result yields null, which JsonTreeWalker also treats as no subcomparison.
        if (diffResult != null) {
            DifferenceSet<S, TwoSourceDifference<S>> differences = diffResult.getDifferences();

            JsonObject subcomparisonJsonObject = new JsonObject();
            subcomparisonJsonObject.addProperty("type", "parameter");

            JsonArray diffs = new JsonArray();
            // Differences are listed flat in the difference set's order, without the parent and
            // child nesting JsonTreeWalker keeps for the main comparison.
            for (TwoSourceDifference<S> difference : differences) {

                JsonObject entry = new JsonObject();
                // The sub-comparison filters are the parents' DiffComparisonFilters, passed on as IncludeFilters.
                entry.add("filters", JsonFilterResponseGenerator.generateFilterMatches(difference, (Map) globalFilterMap));
                entry.add("left", parameterToJson(difference.getSnippet(Side.LEFT)));
                entry.add("right", parameterToJson(difference.getSnippet(Side.RIGHT)));

                diffs.add(entry);
            }
            subcomparisonJsonObject.add("diffs", diffs);
            return subcomparisonJsonObject;
        }

        return null;
    }

    /**
     * A null snippet gives {}; otherwise name, id and value are filled from the two functions,
     * e.g. {"name":..., "id":..., "value":...}.
     */
    private JsonObject parameterToJson(S snippet) {
        JsonObject jsonObject = new JsonObject();
        if(snippet != null){
            NameValuePair nameValuePair = fSnippetToNameValue.apply(snippet);
            jsonObject.addProperty(JsonTreeWalker.NAME, nameValuePair.getName());
            jsonObject.addProperty(JsonTreeWalker.ID, fSnippetToID.apply(snippet));
            jsonObject.addProperty(JsonTreeWalker.VALUE, nameValuePair.getValue());
        }
        return jsonObject;
    }
}
