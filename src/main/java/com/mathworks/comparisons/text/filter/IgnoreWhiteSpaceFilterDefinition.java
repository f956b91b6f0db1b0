/*
 * Declares the ignore-whitespace filter for text comparisons, identified by the fixed key
 * IgnoreWhitespace and shown with a localized label.
 */
package com.mathworks.comparisons.text.filter;

import com.mathworks.comparisons.filter.definitions.IDBackedFilterDefinition;
import com.mathworks.comparisons.util.ResourceManager;

public class IgnoreWhiteSpaceFilterDefinition extends IDBackedFilterDefinition {
    private static final String NAME = ResourceManager.getString("Action.comparisons-ignorewhitespace.Label");
    private static final String KEY = "IgnoreWhitespace";

    public IgnoreWhiteSpaceFilterDefinition() {
        super(KEY, NAME);
    }
}
