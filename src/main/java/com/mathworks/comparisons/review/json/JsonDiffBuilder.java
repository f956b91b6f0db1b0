/*
 * Builds a nested JSON tree of diffs around a cursor, the current diff, and a stack of ancestors.
 * addSibling appends a fresh diff to the diffs array of the stack top and makes it current,
 * goDownLevel pushes the current diff so later siblings become its children, and goUpLevel pops
 * back to it. Properties, snippets and subcomparisons always land on the current diff, and build
 * serialises the root, which stays at the bottom of the stack while goDownLevel and goUpLevel
 * calls are paired.
 */
package com.mathworks.comparisons.review.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mathworks.comparisons.review.DiffDescriptionBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Stack;

import org.apache.commons.io.FileUtils;

/**
 * A class that facilitates the construction of a JSON file.
 */
public class JsonDiffBuilder implements DiffDescriptionBuilder {

    /**
     * The bottom element is fRoot; the top is the diff whose diffs array receives the next
     * addSibling.
     */
    private final Stack<JsonObject> fJSONStack;
    private final JsonObject fRoot = createNewDiff();
    private JsonObject fCurrentDiff;

    public JsonDiffBuilder() {
        fJSONStack = new Stack<>();
        fCurrentDiff = fRoot;
        fJSONStack.push(fRoot);
        // Store the format of this diff.
        fRoot.addProperty("format", "diff");
    }

    /**
     * Every diff starts with an empty diffs array and an empty subcomparison object, so both keys
     * exist even on leaves; addSubComparison replaces the latter.
     */
    private static JsonObject createNewDiff() {
        JsonObject jsonObject = new JsonObject();
        JsonArray diffs = new JsonArray();
        JsonObject subcomparison = new JsonObject();
        jsonObject.add("diffs", diffs);
        jsonObject.add("subcomparison", subcomparison);
        return jsonObject;
    }

    @Override
    public void addProperty(String key, String value) {
        fCurrentDiff.addProperty(key, value);
    }

    @Override
    public void addProperty(String key, JsonObject value) {
        fCurrentDiff.add(key, value);
    }

    @Override
    public void addSubComparison(JsonObject subcomparison) {
        fCurrentDiff.add("subcomparison", subcomparison);
    }

    @Override
    public void addSibling() {
        // Create a new diff
        fCurrentDiff = createNewDiff();
        // Add the new diff as an entry into existing diffs
        JsonArray existingSiblings = fJSONStack.peek().getAsJsonArray("diffs");
        existingSiblings.add(fCurrentDiff);
    }

    @Override
    public void goDownLevel() {
        fJSONStack.push(fCurrentDiff);
    }

    @Override
    public void goUpLevel() {
        // Popping returns the cursor to the diff goDownLevel pushed: addSibling, goDownLevel,
        // addSibling, goUpLevel leaves the cursor on the first sibling again, not on its child.
        if (!fJSONStack.isEmpty()) {
            fCurrentDiff = fJSONStack.pop();
        }
    }

    @Override
    public void addSnippetWithImage(String tag, String name, File image) throws IOException {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("name", name);
        // The name is set before this check, but on a missing file the snippet is never attached,
        // so the current diff is left unchanged.
        if (image == null || !Files.exists(image.toPath())) {
            throw new IOException("File does not exist");
        } else {
            snippet.addProperty("image",  getStringFromFile(image));
            fCurrentDiff.add(tag, snippet);
        }
    }

    @Override
    public void addSnippet(String tag, String name) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("name", name);
        fCurrentDiff.add(tag, snippet);
    }

    @Override
    public String build() {
        return fRoot.toString();
    }

    private String getStringFromFile(File image) throws IOException {
        return FileUtils.readFileToString(image);
    }
}
