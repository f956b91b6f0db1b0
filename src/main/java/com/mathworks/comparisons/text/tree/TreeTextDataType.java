/*
 * Supplies the two result data types, grouped and ungrouped, used by both two-way and three-way
 * text comparisons.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.register.ComparisonDataType;

/**
 * Represents both 2-way and 3-way tree-based text comparison result types.
 */
public class TreeTextDataType extends ComparisonDataType {

    private TreeTextDataType(final String name) {
        super(name, null);
    }

    /**
     * Each call builds a new instance, and the two factories differ only in the name passed up.
     */
    public static TreeTextDataType lineGrouped() {
        return new TreeTextDataType("LineGroupedText");
    }

    public static TreeTextDataType nonGrouped() {
        return new TreeTextDataType("UngroupedText");
    }
}
