/*
 * Turns a finished text comparison into JSON for a review view. The code waits for the
 * comparison's result and walks the root differences of its graph model. Each root's left and
 * right line text is diffed again at lexeme level. For each side, the lexemes found there are
 * written with their change state. The output has the form
 * {"type":"text","diffs":[{"left":{"text_diffs":[...]},"right":{"text_diffs":[...]}}, ...]}, with
 * one entry per root difference in the model's order.
 */
package com.mathworks.comparisons.text.tree.plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.text.LexemeTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.text.TextDifferenceGenerator;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.review.json.JsonSubViewFactory;
import com.mathworks.comparisons.util.Side;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class TextJsonSubViewFactory<C extends Comparison<DiffResult<LineTextSnippet, Difference<LineTextSnippet>>>> implements JsonSubViewFactory<C> {

    @Override
    public JsonElement createJson(C comparison,
                                  Map<FilterDefinition, IncludeFilter<Comparison<?>>> filters) throws ComparisonException {
        try {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", "text");
            final JsonArray diffs = new JsonArray();
            // get() blocks until the result is ready; an interrupted wait or a failed computation
            // leaves through the catch below as a ComparisonException.
            DiffResult<LineTextSnippet, Difference<LineTextSnippet>> diffResult = comparison.getResult().get();
            // Only roots are visited, so differences nested under a root are not emitted as
            // separate entries.
            for (Difference<LineTextSnippet> diff : diffResult.getDifferenceGraphModel().getRoots()) {
                // A side with no snippet, such as an added or deleted line, is diffed as empty
                // text; for an added line the left array then holds no lexemes and the right array
                // holds every lexeme of the new line.
                String srcText = diff.getSnippet(Side.LEFT) == null ? "" : diff.getSnippet(Side.LEFT).getText();
                String dstText = diff.getSnippet(Side.RIGHT) == null ? "" : diff.getSnippet(Side.RIGHT).getText();
                TextDifferenceGenerator.LineDifferenceBuilder  lineDiff = new TextDifferenceGenerator.LineDifferenceBuilder(srcText, dstText);
                final JsonObject subViewDiff = new JsonObject();
                final DifferenceSet<LexemeTextSnippet, Difference<LexemeTextSnippet>> differences = lineDiff.build().generateDifferences();
                subViewDiff.add("left", getTextObject(differences, Side.LEFT));
                subViewDiff.add("right", getTextObject(differences, Side.RIGHT));
                diffs.add(subViewDiff);
            }
            diffResult.getDifferences();
            jsonObject.add("diffs", diffs);
            return jsonObject;
        } catch (InterruptedException | ExecutionException e) {
            throw new ComparisonException(e);
        }
    }

    /**
     * Lists the lexemes present on one side in the difference set's iteration order; lexeme
     * differences with no snippet on that side are skipped, so the left and right arrays can
     * differ in length. The change value is the two-source state's enum name lowercased with the
     * English locale, so it does not depend on the default locale.
     */
    private static JsonObject getTextObject(DifferenceSet<LexemeTextSnippet, Difference<LexemeTextSnippet>> differences, Side textSide) {
        final JsonObject textObject = new JsonObject();
        // The array is attached first and fetched back by key for each lexeme, so an empty set
        // still yields "text_diffs": [].
        textObject.add("text_diffs", new JsonArray());
        for (Difference<LexemeTextSnippet> lexDiff : differences) {
            LexemeTextSnippet lexeme = lexDiff.getSnippet(textSide);
            if (lexeme != null) {
                final JsonObject lexTextDiff = new JsonObject();
                lexTextDiff.addProperty("value", lexeme.getText());
                lexTextDiff.addProperty("change", TwoSourceDifferenceState.fromTwoDifference(lexDiff).name().toLowerCase(Locale.ENGLISH));
                textObject.getAsJsonArray("text_diffs").add(lexTextDiff);
            }
        }
        return textObject;
    }
}
