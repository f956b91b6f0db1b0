package com.mathworks.comparisons.review.json;

public class JsonErrorUtils {

    /**
     * Converts an error message into a JSON error message
     * @param error The error message to turn into JSON
     * @return The String representation of a JSON error message for the corresponding error.
     */
    public static String createJsonErrorMessage(String error) {
        // Gives e.g. {"type":"error","message":"boom"} for the input "boom".
        return new JsonErrorMessage(error).getAsString();
    }
}
