/*
 * The three source sides plus TARGET for the merge result; each ID is the constant's name, such as
 * "TARGET".
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public enum ThreeWayMergeChoice implements ComparisonSide {

    THEIRS, BASE, MINE, TARGET;

    @Override
    public String getID() {
        return name();
    }
}
