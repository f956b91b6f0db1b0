/*
 * Keeps the colors the superclass derives from the profile, the sides and the color collection.
 * When the merge metrics report anything unresolved, it also adds the profile's rich conflict
 * color.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;

import java.awt.Color;
import java.util.Collection;

/**
 * Three-way form: the rich colors of the sides taken, plus the rich conflict color while the
 * sub-merge has unresolved conflicts or unmergeables.
 */
public class ThreeMergeChoiceColorTransformer extends TwoMergeChoiceColorTransformer {

    public ThreeMergeChoiceColorTransformer(final ColorProfile profile,
                                            final Iterable<? extends ComparisonSide> sides,
                                            final DiffColorCollection colors) {
        super(profile, sides, colors);
    }

    @Override
    protected void addOtherColors(final MergeMetrics metrics, final Collection<Color> colors) {
        // Any one nonzero count is enough. For example, 0 conflicts, 0 unmergeable conflicts and 2
        // unmergeables sum to 2 > 0, so the conflict color is added.
        if (metrics.countUnResolvedConflicts() + metrics.countUnResolvedUnMergeableConflicts()
                + metrics.countUnResolvedUnmergeables() > 0) {
            colors.add(getProfile().getColor(ThreeSourceColorProfile.RICH_CONFLICT_NAME));
        }
    }
}
