/*
 * The three sides of a three-way comparison, in the order THEIRS, BASE, MINE; each ID is the
 * constant's name.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public enum ThreeWaySourceChoice implements ComparisonSide {

    THEIRS, BASE, MINE;

    @Override
    public String getID() {
        return name();
    }
}
