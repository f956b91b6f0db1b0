package com.mathworks.comparisons.collection;

import com.mathworks.comparisons.source.ComparisonSource;

import java.util.Collection;

/**
 * The entries of a folder or archive, each a {@link ComparisonSource} named by its path relative
 * to the collection's root (folders end with '/').
 */
public interface ComparisonCollection {

    String getName();

    /**
     * @return a description of the kind of collection, such as a local folder or a zip file
     */
    String getType();

    /**
     * @return the entries, sorted
     */
    Collection<ComparisonSource> getComparisonSources();
}
