/*
 * Declares the show-differences-only filter for text comparisons, identified by the fixed key
 * ShowDifferencesOnly and shown with a localized label.
 */
package com.mathworks.comparisons.text.filter;

import com.mathworks.comparisons.filter.definitions.IDBackedFilterDefinition;
import com.mathworks.comparisons.util.ResourceManager;

public class ShowDifferencesOnlyFilterDefinition extends IDBackedFilterDefinition {
    private static final String NAME = ResourceManager.getString("Action.comparisons-showdifferencesonly.Label");
    private static final String KEY = "ShowDifferencesOnly";

    public ShowDifferencesOnlyFilterDefinition() {
        super(KEY, NAME);
    }
}
