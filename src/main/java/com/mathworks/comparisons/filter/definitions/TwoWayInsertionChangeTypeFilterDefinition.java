/*
 * A two-way change-type definition with the fixed ID "TwoWayInsertionChangeTypeFilterDefinition"
 * and a localized name. ChangeTypeFilters maps it to a filter that returns false when only RIGHT
 * exists.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.serialization.annotations.Serializable;

import java.util.ResourceBundle;

@Serializable
public class TwoWayInsertionChangeTypeFilterDefinition extends ChangeTypeFilterDefinition {

    private static final ResourceBundle FILTERS_RES_BUNDLE = ResourceBundle.getBundle("com.mathworks.comparisons.filter.resources.RES_Filters");

    public TwoWayInsertionChangeTypeFilterDefinition() {
        super("TwoWayInsertionChangeTypeFilterDefinition", FILTERS_RES_BUNDLE.getString("filter.definition.two.insertion.change.type"));
    }
}
