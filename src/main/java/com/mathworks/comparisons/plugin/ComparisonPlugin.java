package com.mathworks.comparisons.plugin;

import java.util.Collection;

/**
 * A provider of comparison components, found through the host's implementor discovery. The
 * comparison tool registers the components each plugin offers.
 */
public interface ComparisonPlugin {

    /**
     * The kinds of component a plugin can offer.
     */
    enum Component {
        /** ComparisonType instances. */
        COMPARISONTYPE,
        /** SelectionPolicies instances. */
        SELECTIONPOLICIES
    }

    boolean hasImplementations(Component aComponent);

    /**
     * @return the plugin's implementations of the component, each of the class the component names
     */
    Collection<?> getImplementations(Component aComponent);
}
