package com.mathworks.comparisons.register.impl;

import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeComparator;

/**
 * Ranks the type of the more specialised data type (more ancestors) first, then the type with
 * more determinants. Ties are broken by data type name, then a list wrapper comes before the list
 * type it wraps (it also prepares each source with that source's own type), then by class name, so
 * the order is total.
 */
public class ComparisonTypeComparatorImpl implements ComparisonTypeComparator {

    @Override
    public int compare(final ComparisonType aFirst, final ComparisonType aSecond) {
        int result = Integer.compare(getDepth(aSecond.getDataType()), getDepth(aFirst.getDataType()));
        if (result == 0) {
            result = Integer.compare(aSecond.getDeterminants().size(), aFirst.getDeterminants().size());
        }
        if (result == 0) {
            result = aFirst.getDataType().getName().compareTo(aSecond.getDataType().getName());
        }
        if (result == 0) {
            result = Boolean.compare(aSecond instanceof ComparisonTypeListWrapper, aFirst instanceof ComparisonTypeListWrapper);
        }
        if (result == 0) {
            result = aFirst.getClass().getName().compareTo(aSecond.getClass().getName());
        }
        return result;
    }

    private static int getDepth(final ComparisonDataType aDataType) {
        int depth = 0;
        for (ComparisonDataType parent = aDataType.getParentDataType(); parent != null; parent = parent.getParentDataType()) {
            depth++;
        }
        return depth;
    }
}
