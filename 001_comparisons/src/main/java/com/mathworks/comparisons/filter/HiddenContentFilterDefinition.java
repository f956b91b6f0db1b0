/*
 * Defines a filter named HiddenContent. Its description text is read from a resource bundle that
 * is loaded once, when the class is initialized.
 */
package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.util.ResourceManager;

import java.util.ResourceBundle;

public class HiddenContentFilterDefinition extends IDBackedFilterDefinition {
    private static final ResourceBundle FILTERS_RES_BUNDLE =
            ResourceBundle.getBundle("com.mathworks.toolbox.rptgenslxmlcomp.plugins.slx.filter.resources.RES_Filters");
    private static final String NAME = "HiddenContent";

    public HiddenContentFilterDefinition() {
        super(NAME, ResourceManager.getString(FILTERS_RES_BUNDLE, "hidden.content.filter.description"));
    }
}
