/*
 * Names the three sources of a three-way merge; each value reports its constant name, such as
 * THEIRS, as its ID.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public enum ThreeWaySourceChoice implements ComparisonSide {
    BASE,
    MINE,
    THEIRS;

    @Override public String getID() {
        return name();
    }
}
