package com.mathworks.comparisons.collection;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;

/**
 * Static helpers for {@link ComparisonCollection}s.
 */
public final class ComparisonCollectionUtilities {

    private ComparisonCollectionUtilities() {
    }

    /**
     * @return the entry with the given relative name, or null if the collection has none
     */
    public static ComparisonSource getSourceByName(ComparisonCollection collection, String name) {
        for (ComparisonSource source : collection.getComparisonSources()) {
            if (ComparisonSourceUtilities.getName(source).equals(name)) {
                return source;
            }
        }
        return null;
    }
}
