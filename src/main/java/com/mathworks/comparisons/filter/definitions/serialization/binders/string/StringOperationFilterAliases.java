/*
 * Gives each string filter definition class a short alias name on a SerializationBinder builder.
 * The customization only fills the builder it is handed and keeps no state of its own.
 */
package com.mathworks.comparisons.filter.definitions.serialization.binders.string;

import com.mathworks.comparisons.filter.definitions.serialization.binders.SerializationBinderCustomization;
import com.mathworks.comparisons.filter.definitions.string.StringContainsFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringEndsWithFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringIsFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringOperationFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringSideFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.StringStartsWithFilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.UserVisibleStringFilterDefinition;
import com.mathworks.comparisons.serialization.SerializationBinder;

public final class StringOperationFilterAliases implements SerializationBinderCustomization {

    /**
     * Each addAlias call returns the builder, so all seven registrations form one chained
     * expression, one alias per class.
     */
    public void populate(SerializationBinder.Builder builder) {
        // Each string is the name bound to its class, so changing one changes the name used for
        // that class. The $NON-NLS markers keep these literals out of translation.
        builder.addAlias(StringOperationFilterDefinition.class, "StringOperationFilter") ////$NON-NLS-1$
               .addAlias(StringContainsFilterDefinition.class, "Contains") ////$NON-NLS-1$
               .addAlias(StringEndsWithFilterDefinition.class, "EndsWith") ////$NON-NLS-1$
               .addAlias(StringIsFilterDefinition.class, "Is") ////$NON-NLS-1$
               .addAlias(StringStartsWithFilterDefinition.class, "StartsWith") ////$NON-NLS-1$
               .addAlias(StringSideFilterDefinition.class, "StringOnSide") ////$NON-NLS-1$
               .addAlias(UserVisibleStringFilterDefinition.class, "DisplayString"); //$NON-NLS-1$
    }
    
}
