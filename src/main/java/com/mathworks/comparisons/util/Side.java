package com.mathworks.comparisons.util;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.serialization.annotations.Serializable;

/**
 * One of the comparison sides.
 */
@Serializable
public enum Side implements ComparisonSide {

    /**
     * Corresponds to the left (one-way) side of a comparison.
     */
    LEFT,

    /**
     * Corresponds to the right (other) side of a comparison.
     */
    RIGHT;

    @Override
    public String getID() {
        // The ID is the constant's name, "LEFT" or "RIGHT", so renaming a constant changes its ID.
        return name();
    }
}
