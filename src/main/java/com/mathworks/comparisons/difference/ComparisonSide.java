package com.mathworks.comparisons.difference;

/**
 * One side of a comparison (a source, or the merge target).
 */
public interface ComparisonSide {

    /**
     * A stable identifier of the side, e.g. "LEFT" or "TARGET".
     */
    String getID();
}
