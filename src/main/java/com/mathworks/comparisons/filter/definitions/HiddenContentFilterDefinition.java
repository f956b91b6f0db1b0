/*
 * A parameterless definition with ID "HiddenContentDef" whose display name is the short localized
 * string; the longer NAME is public but is not passed to the base.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.resources.TreeFilterResources;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public final class HiddenContentFilterDefinition extends IDBackedFilterDefinition {
    public static final String ID = "HiddenContentDef";
    /**
     * Both strings are looked up once, while the class initializes, rather than on each
     * construction.
     */
    public static final String NAME = TreeFilterResources.getString("hidden.content.filter.description");
    public static final String SHORT_NAME = TreeFilterResources.getString("hidden.content.filter.description.short");

    public HiddenContentFilterDefinition() {
        super(ID, SHORT_NAME);
    }
}
