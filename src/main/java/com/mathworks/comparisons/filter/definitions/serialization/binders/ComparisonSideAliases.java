/*
 * Registers XML alias names for the comparison side and merge-choice types on the binder builder
 * it is given.
 */
package com.mathworks.comparisons.filter.definitions.serialization.binders;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.serialization.SerializationBinder;
import com.mathworks.comparisons.util.Side;

public class ComparisonSideAliases implements SerializationBinderCustomization {
    @Override
    public void populate(SerializationBinder.Builder builder) {
        // The calls chain on one builder; a 2 or 3 suffix separates two-way aliases from three-way
        // ones, for example Side2 for Side and Side3 for ThreeWaySourceChoice.
        builder
            .addAlias(ComparisonSide.class, "ComparisonSide")
            .addAlias(Side.class, "Side2")
            .addAlias(TwoWayMergeChoice.class, "MergeSide2")
            .addAlias(ThreeWaySourceChoice.class, "Side3")
            .addAlias(ThreeWayMergeChoice.class, "MergeSide3");
    }
}
