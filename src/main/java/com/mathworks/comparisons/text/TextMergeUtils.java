package com.mathworks.comparisons.text;

import com.mathworks.comparisons.source.impl.TextMergeAwareComparisonSource;

/**
 * Helpers for text merged into a comparison source.
 */
public class TextMergeUtils {

    private TextMergeUtils() {
    }

    /**
     * Whether the source holds merged text that has not been saved (a saved or untouched source
     * holds none).
     */
    public static boolean isDirty(TextMergeAwareComparisonSource source) {
        return source != null && source.getText() != null;
    }
}
