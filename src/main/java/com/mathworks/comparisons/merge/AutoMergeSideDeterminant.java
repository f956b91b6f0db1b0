package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.ComparisonSide;

/**
 * Decides which side an automatic merge takes for a difference.
 */
public interface AutoMergeSideDeterminant<T> {

    /**
     * @return the side to take, or null when the difference is not merged automatically
     */
    ComparisonSide getAutoMergeSide(T difference);
}
