/*
 * Base for definitions that compare strings against a fixed string to match. Each subclass's
 * display name is resolved from a shared resource bundle at construction.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.filter.definitions.IDBackedFilterDefinition;

import java.util.ResourceBundle;

public abstract class StringOperationFilterDefinition extends IDBackedFilterDefinition {

    private final static ResourceBundle FILTERS_RES_BUNDLE = ResourceBundle.getBundle("com.mathworks.comparisons.filter.resources.RES_Filters");

    private final String fStringToMatch;

    protected StringOperationFilterDefinition(String stringToMatch, String id, String nameKey) {
        // ResourceBundle.getString throws MissingResourceException when the name key is absent, so
        // construction fails for an unknown key.
        super(id, FILTERS_RES_BUNDLE.getString(nameKey));
        fStringToMatch = stringToMatch;
    }

    public String getStringToMatch() {
        return fStringToMatch;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
