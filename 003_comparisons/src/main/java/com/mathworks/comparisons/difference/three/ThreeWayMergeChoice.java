/*
 * Names the three merge sources plus a separate TARGET side; each value's ID is its constant name,
 * for example MINE.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public enum ThreeWayMergeChoice implements ComparisonSide {
    BASE,
    MINE,
    THEIRS,
    TARGET;

    @Override public String getID() {
        return name();
    }
}
