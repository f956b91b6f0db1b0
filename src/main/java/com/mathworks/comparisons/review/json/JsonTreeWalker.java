/*
 * Converts a two-source diff result into JSON text by walking its difference graph depth first
 * through a JsonDiffBuilder. generateJson makes a one-shot walker; createJson writes version and
 * type on the root, then recurseThroughGraph adds one diff per difference, nests its children one
 * level below and restores the level afterwards. For each difference, addDataToCurrentDiff records
 * name, section type, filter results, left and right snippets, with images only for sections that
 * have children, and the JSON of its subcomparison when a plugin renders one.
 */
package com.mathworks.comparisons.review.json;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.util.IncludeFilter;
import com.mathworks.comparisons.review.DiffDescriptionBuilder;
import com.mathworks.comparisons.review.util.JsonInformation;
import com.mathworks.comparisons.util.Side;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonTreeWalker<S> {

    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String RIGHT = "right";
    public static final String LEFT = "left";
    public static final String NODETYPE = "nodetype";
    public static final String VALUE = "value";
    
    /**
     * Version of the JSON file format.
     */
    public static final String JSON_VERSION = "1.1";

    private final JsonInformation<S> fJsonInformation;
    private final DiffDescriptionBuilder fDiffBuilder;
    private final DiffResult<S, TwoSourceDifference<S>> fDiffResult;
    private final Map<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> fFilterDefinitions;

    /**
     * Each walker owns a fresh builder, so it serves a single createJson call; generateJson is the
     * only way to create one.
     */
    private JsonTreeWalker(JsonInformation<S> information, DiffResult<S, TwoSourceDifference<S>> diffResult, Map<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> filterDefinitions) {
        fJsonInformation = information;
        fDiffBuilder = new JsonDiffBuilder();
        fDiffResult = diffResult;
        fFilterDefinitions = filterDefinitions;
    }

    private String createJson() throws ComparisonException {
        fDiffBuilder.addProperty("version", JSON_VERSION);
        // Specify this comparison as a 'node'
        fDiffBuilder.addProperty("type", "node");
        // Every graph root becomes a top-level entry in the root's diffs array, in the order
        // getRoots returns them.
        for (TwoSourceDifference<S> difference : fDiffResult.getDifferenceGraphModel().getRoots()) {
            recurseThroughGraph(difference, 0, null);
        }
        return fDiffBuilder.build();
    }

    /**
     * Each call adds exactly one diff at the current level, pushes it, writes all children beneath
     * it and pops, so the builder is back at the caller's level on return. nearestParentSection is
     * the closest SECTION ancestor, or null above a top-level non-section node.
     */
    private void recurseThroughGraph(TwoSourceDifference<S> parent, int levelIndex, TwoSourceDifference<S> nearestParentSection) throws ComparisonException {

        // Ensures this node is on its own level.
        fDiffBuilder.addSibling();
        // Keep track of the nearest parent section so that we know which node to use to grab an image later on.
        if (fJsonInformation.getSectionType(parent, fDiffResult) == JsonNodeSectionType.SECTION) {
            // The reassignment only reaches this node and its descendants; siblings keep the
            // caller's value.
            nearestParentSection = parent;
        }
        // Add the data from the parent
        addDataToCurrentDiff(parent, nearestParentSection, fJsonInformation.getSectionType(parent, fDiffResult));
        // Add children of the parent on a different level; non-section children are handled before sections
        List<TwoSourceDifference<S>> sectionChildren = new ArrayList<>();

        // Go down a level so children are children of current node.
        fDiffBuilder.goDownLevel();
        // Children are written in two passes: non-section children recurse at once in graph order
        // and section children follow, so children [S1, A, S2, B] come out as A, B, S1, S2.
        for (TwoSourceDifference<S> child : fDiffResult.getDifferenceGraphModel().getChildren(parent)) {
            if (fJsonInformation.getSectionType(child, fDiffResult) == JsonNodeSectionType.SECTION) {
                sectionChildren.add(child);
            } else {
                recurseThroughGraph(child, levelIndex + 1, nearestParentSection);
            }
        }

        // Go through children that are sections and recurse through their diffs
        for (TwoSourceDifference<S> child : sectionChildren) {
            recurseThroughGraph(child, levelIndex + 1, nearestParentSection);
        }
        // Children have been added, so go up a level.
        fDiffBuilder.goUpLevel();
    }

    /**
     * Snippet names are resolved against nearestParentSection, not against the difference itself.
     */
    private void addDataToCurrentDiff(TwoSourceDifference<S> parent, TwoSourceDifference<S> nearestParentSection, JsonNodeSectionType jsonNodeSectionType) throws ComparisonException {
        S leftSnippetRepresentation = parent.getSnippet(Side.LEFT);
        S rightSnippetRepresentation = parent.getSnippet(Side.RIGHT);

        String nodeType = jsonNodeSectionType.name();
        Optional<File> leftImage = Optional.absent();
        Optional<File> rightImage = Optional.absent();

        // Don't get images for nodes that don't have children --> therefore are leaves ('snippets')
        boolean hasChildren = Iterables.size(fDiffResult.getDifferenceGraphModel().getChildren(parent)) > 0;

        // Images are fetched only when both hold; a DEFAULT node or a section without children
        // gets plain snippets.
        if (jsonNodeSectionType == JsonNodeSectionType.SECTION && hasChildren) {
            leftImage = fJsonInformation.getImage(parent, Side.LEFT);
            rightImage = fJsonInformation.getImage(parent, Side.RIGHT);
        }

        fDiffBuilder.addProperty(NAME, parent.toString());
        fDiffBuilder.addProperty(NODETYPE, nodeType);
        JsonObject filterInformation = JsonFilterResponseGenerator.generateFilterMatches(parent, fFilterDefinitions);
        fDiffBuilder.addProperty("filters", filterInformation);

        addSnippet(nearestParentSection, leftSnippetRepresentation, leftImage, LEFT, Side.LEFT);
        addSnippet(nearestParentSection, rightSnippetRepresentation, rightImage, RIGHT, Side.RIGHT);

        Map<TwoSourceDifference<S>, ? extends Comparison<?>> subComparisonInformation = fDiffResult.getSubComparisons();

        // A difference without a subcomparison keeps the empty subcomparison object the builder
        // created.
        if (subComparisonInformation.containsKey(parent)) {
            Comparison<?> subcomparison = subComparisonInformation.get(parent);
            JsonElement subcomparisonJsonElement = createJsonForSubComparison(subcomparison);

            // Only a JsonObject result can be added as a subcomparison
            if (subcomparisonJsonElement == null || !subcomparisonJsonElement.isJsonObject()) {
                // A missing plugin gives null here; returning early skips only the subcomparison,
                // and everything already added to the diff stays.
                return;
            }
            // Successfully obtained JSON for subcomparison
            JsonObject subcomparisonJsonObject = subcomparisonJsonElement.getAsJsonObject();
            // Error objects, such as those NameValueJsonSubViewFactory returns when a
            // subcomparison fails, are not attached, leaving the empty subcomparison in place.
            if (!subcomparisonJsonObject.get("type").getAsString().equals("error")) {
                fDiffBuilder.addSubComparison(subcomparisonJsonObject);
            }
        }
    }

    /**
     * parent receives the nearest section, not the difference; a null snippet becomes an empty
     * object under left or right.
     */
    private void addSnippet(TwoSourceDifference<S> parent, S snippetRepresentation, Optional<File> image, String snippetName, Side side) throws ComparisonException {
        try {
            if (snippetRepresentation == null) {
                fDiffBuilder.addProperty(snippetName, new JsonObject());
            } else {
                if (image.isPresent()) {
                    fDiffBuilder.addSnippetWithImage(snippetName, fJsonInformation.getName(parent, snippetRepresentation, side), image.get());
                } else {
                    fDiffBuilder.addSnippet(snippetName, fJsonInformation.getName(parent, snippetRepresentation, side));
                }
            }
        } catch (IOException e) {
            // The builder throws IOException when the image file is missing, and rethrowing it as
            // ComparisonException aborts the whole walk through createJson.
            throw new ComparisonException(e);
        }
    }

    private <T extends Comparison<?>> JsonElement createJsonForSubComparison(T comparison) throws ComparisonException {
        Map<FilterDefinition, IncludeFilter<Comparison<?>>> filterMap = createSubcomparisonMap(comparison, fFilterDefinitions);
        JsonSubViewFactory<T> subViewFactory = comparison.getType().getPlugin(JsonSubViewFactory.class);

        // No sub-view plugin for the comparison's type means no subcomparison JSON.
        if (subViewFactory == null) {
            return null;
        }

        return subViewFactory.createJson(comparison, filterMap);

    }

    public static <S> String generateJson(JsonInformation<S> information, DiffResult<S, TwoSourceDifference<S>> diffResult, Map<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> defaultFilterMap) throws ComparisonException {
        return new JsonTreeWalker<>(information, diffResult, defaultFilterMap).createJson();
    }

    private Map<FilterDefinition, IncludeFilter<Comparison<?>>> createSubcomparisonMap(Comparison<?> comparison, Map<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> parentFilterMap) {
        Map<FilterDefinition, IncludeFilter<Comparison<?>>> subFilterMap = new HashMap<>();
        for (Map.Entry<FilterDefinition, DiffComparisonFilter<TwoSourceDifference<S>, Comparison<?>>> parentFilterEntry : parentFilterMap.entrySet()) {
            // Each parent filter contributes the include filter it holds for this subcomparison
            // under the same FilterDefinition key, so the sub-view reports under the same filter
            // names.
            IncludeFilter<Comparison<?>> subFilter = parentFilterEntry.getValue().getComparisonFilterMap().get(comparison);
            subFilterMap.put(parentFilterEntry.getKey(), subFilter);
        }
        return subFilterMap;
    }
}
