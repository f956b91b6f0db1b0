package com.mathworks.comparisons.review;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

/**
 * An interface that defines a set of helper methods for facilitating the construction of a JSON or XML file.
 */
public interface DiffDescriptionBuilder {

    /**
     * Creates an empty node at the same level as the current node in the tree
     * and sets it as the current node.
     */
    void addSibling();

    /**
     * Moves down a level so that nodes added afterwards become children of
     * the current node.
     */
    void goDownLevel();

    /**
     * Sets the tree and the current diff to one level higher in the hierarchy
     * that it is currently at.
     */
    void goUpLevel();

    /**
     * Adds a snippet with a name and an image to the current XML element.
     * @param tag A tag name e.g. "actualValue"
     * @param name The name of the snippet
     * @param image A File that represents an image
     */
    void addSnippetWithImage(String tag, String name, File image) throws IOException;

    /**
     * Adds a snippet with a String name to the current XML element.
     * @param tag A tag name e.g. "expectedValue"
     * @param name The name of the snippet
     */
    void addSnippet(String tag, String name);

    /**
     * Adds a key-value pair to the current element.
     * @param key The property name
     * @param value The property value
     */
    void addProperty(String key, String value);

    /**
     * Adds a set of data in Json format to the current element.
     * @param tag The name representing the data
     * @param value The data in JSON format
     */
    void addProperty(String tag, JsonObject value);

    /**
     * Adds a subcomparison to the current element in the XML file.
     * @param subComparison A Json object representing subcomparison data
     */
    void addSubComparison(JsonObject subComparison);

    /**
     * Returns this builder's data in a string as per its format.
     */
    String build();
}
