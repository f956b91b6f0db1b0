package com.mathworks.comparisons.review.json;

import com.mathworks.comparisons.compare.ComparisonData;

/**
 * Returns JSON as a string. JsonComparisonFactory may instead return null or an error-message
 * string.
 */
public interface JsonViewPlugin {

    /**
     * A plugin that converts a ComparisonData to a JSON format as a String.
     * @param comparisonData ComparisonData to be represented in JSON.
     */
    public String createJson(ComparisonData comparisonData);
}
