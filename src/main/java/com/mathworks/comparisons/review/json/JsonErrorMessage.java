/*
 * Holds a JSON object with type "error" and the given message, exposed as the object or as its
 * serialised string; JsonTreeWalker drops subcomparisons of this type.
 */
package com.mathworks.comparisons.review.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonErrorMessage {
    private final JsonObject fRoot = new JsonObject();

    public JsonErrorMessage(String errorMessage) {
        fRoot.addProperty("type", "error");
        fRoot.addProperty("message", errorMessage);
    }

    public String getAsString() {
        return fRoot.toString();
    }

    public JsonElement getJson() {
        return fRoot;
    }
}
