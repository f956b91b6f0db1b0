/*
 * Defines the three-way merge comparison type. It uses line-grouped data and a fixed plugin list
 * made of a three-way table view and the default three-way merge filter.
 */
package com.mathworks.comparisons.text.tree;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.filter.model.DefaultMergeFilterPlugin;
import com.mathworks.comparisons.text.tree.gui.table.ThreeTextTableSubUIPlugin;

import java.util.Collection;
import java.util.Collections;

/**
 * The ComparisonType that represents a three-way document text merge.
 */
public class ThreeTreeTextComparisonType extends BaseTreeTextComparisonType {

    public ThreeTreeTextComparisonType() {
        // The immutable plugin list is wrapped in a synchronized view before it is handed to the
        // base type.
        super(TreeTextDataType.lineGrouped(),
                Collections.synchronizedCollection(getPlugins()));
    }

    private static Collection<?> getPlugins() {
        return new ImmutableList.Builder<>()
                .add(new ThreeTextTableSubUIPlugin())
                .add(DefaultMergeFilterPlugin.forThreeWay())
                .build();
    }
}
