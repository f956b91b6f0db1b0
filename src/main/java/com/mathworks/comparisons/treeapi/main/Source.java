package com.mathworks.comparisons.treeapi.main;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Main interface for encapsulating data we're comparing later on.
 * This is a simple wrapper around the internal matching of types
 * to data.
 */
public interface Source {
    /** checks if this source can provide something */
    boolean canProvide(ComparisonDataType dataType);

    /** provides the data of the given type */
    <D> D provide(ComparisonDataType dataType);
}
