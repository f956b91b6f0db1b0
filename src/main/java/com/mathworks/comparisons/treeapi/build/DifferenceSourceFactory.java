package com.mathworks.comparisons.treeapi.build;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.treeapi.main.Source;

/**
 * Protocol used to transform raw differences into sources representing said
 * difference.
 */
public interface DifferenceSourceFactory<S> {
    /**
     * Create a single source from a raw difference.
     * 
     * @param difference the difference being represented by the created source
     * @param side which side of the difference to be represented by this source
     * @return The new source.
     */
    Source create(Difference<S> difference, ComparisonSide side);
}
