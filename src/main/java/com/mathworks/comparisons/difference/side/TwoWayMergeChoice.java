/*
 * Enumerates LEFT, RIGHT and TARGET as serializable comparison sides, each with its constant name
 * as ID.
 */
package com.mathworks.comparisons.difference.side;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.serialization.annotations.Serializable;

@Serializable
public enum TwoWayMergeChoice implements ComparisonSide
{
    LEFT,
    RIGHT,
    TARGET;

    @Override
    public String getID()
    {
        return this.name();
    }
}
