/*
 * Serializable change-type filter with a fixed ID and a display name looked up from the filters
 * resource bundle.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.serialization.annotations.Serializable;

import java.util.ResourceBundle;

@Serializable
public final class TwoWayModifiedChangeTypeFilterDefinition extends ChangeTypeFilterDefinition {
    
    private static final ResourceBundle FILTERS_RES_BUNDLE = ResourceBundle.getBundle("com.mathworks.comparisons.filter.resources.RES_Filters");

    public TwoWayModifiedChangeTypeFilterDefinition() {
        // A missing key makes getString throw, so construction fails.
        super( "TwoWayModifiedChangeTypeFilterDefinition", FILTERS_RES_BUNDLE.getString( "filter.definition.modification.change.type" ) );
    }

}
