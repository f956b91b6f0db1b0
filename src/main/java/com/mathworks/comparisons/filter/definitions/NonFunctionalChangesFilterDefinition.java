/*
 * A parameterless definition with ID "CosmeticParameters" whose display name is the short
 * localized string from the RES_Filters bundle; the longer NAME is public but is not passed to the
 * base.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.ResourceBundle;

@Serializable
public final class NonFunctionalChangesFilterDefinition extends IDBackedFilterDefinition {

    /**
     * The bundle and both strings load during class initialization, so a missing bundle makes
     * class loading fail rather than a single construction.
     */
    private static final ResourceBundle FILTERS_RES_BUNDLE = ResourceBundle.getBundle("com.mathworks.comparisons.filter.resources.RES_Filters");

    public static final String ID = "CosmeticParameters";
    public static final String NAME = ResourceManager.getString(FILTERS_RES_BUNDLE, "non.functional.changes.description");
    public static final String SHORT_NAME = ResourceManager.getString(FILTERS_RES_BUNDLE, "non.functional.changes.description.short");

    public NonFunctionalChangesFilterDefinition() {
        super(ID, SHORT_NAME);
    }
}
