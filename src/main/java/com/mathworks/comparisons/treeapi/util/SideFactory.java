/*
 * Creates one object of type T for a given comparison side.
 */
package com.mathworks.comparisons.treeapi.util;

import com.mathworks.comparisons.difference.ComparisonSide;

public interface SideFactory<T> {
    T create(ComparisonSide side);
}
