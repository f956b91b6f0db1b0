/*
 * Maps comparison sides to colors of a wrapped profile for three-way merges. The instance methods
 * turn a ComparisonSide into a merge or source choice through SideUtil, then delegate to static
 * helpers. Those helpers map THEIRS, BASE and MINE to their named colors and any other choice to
 * the unmodified color. getRicherColor maps a plain color back to its rich counterpart.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;

import java.awt.Color;

public class ThreeWayDiffColorCollection implements DiffColorCollection {

    /**
     * Looked up by ThreeSourceColorProfile names; a profile lacking a name returns whatever its
     * getColor gives for it.
     */
    private final ColorProfile fColorProfile;

    public ThreeWayDiffColorCollection(final ColorProfile colorProfile) {
        fColorProfile = colorProfile;
    }

    @Override
    public Color getColor(final ComparisonSide cmpSide) {
        ThreeWayMergeChoice mergeChoice = SideUtil.getMergeChoice(cmpSide);
        if (SideUtil.isTarget(mergeChoice)) {
            return null;
        }
        return getColor(fColorProfile, SideUtil.getChoice(mergeChoice));
    }

    @Override
    public Color getRichColor(final ComparisonSide cmpSide) {
        if (SideUtil.isTarget(SideUtil.getMergeChoice(cmpSide))) {
            return fColorProfile.getColor(ThreeSourceColorProfile.RICH_TARGET_NAME);
        }
        ThreeWaySourceChoice sourceChoice = SideUtil.getSrcChoice(cmpSide);
        return getRichColor(fColorProfile, sourceChoice);
    }

    /**
     * Choices are compared with ==, so null or any choice other than the three falls through to
     * the unmodified color instead of throwing.
     */
    public static Color getRichColor(final ColorProfile colorProfile, final ThreeWaySourceChoice choice) {
        if (choice == ThreeWaySourceChoice.THEIRS) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_THEIRS_NAME);
        } else if (choice == ThreeWaySourceChoice.BASE) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_BASE_NAME);
        } else if (choice == ThreeWaySourceChoice.MINE) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_MINE_NAME);
        } else { // none; default color
            return colorProfile.getColor(ThreeSourceColorProfile.UNMODIFIED_COLOR_NAME);
        }
    }

    public static Color getColor(final ColorProfile colorProfile, final ThreeWaySourceChoice choice) {
        if (choice == ThreeWaySourceChoice.THEIRS) {
            return colorProfile.getColor(ThreeSourceColorProfile.THEIRS_COLOR_NAME);
        } else if (choice == ThreeWaySourceChoice.BASE) {
            return colorProfile.getColor(ThreeSourceColorProfile.BASE_COLOR_NAME);
        } else if (choice == ThreeWaySourceChoice.MINE) {
            return colorProfile.getColor(ThreeSourceColorProfile.MINE_COLOR_NAME);
        } else { // none; default color
            return colorProfile.getColor(ThreeSourceColorProfile.UNMODIFIED_COLOR_NAME);
        }
    }

    /**
     * Matches by equals in the order theirs, base, mine, conflict, resolved-unmergeable, and the
     * first equal color wins. If two named colors are equal, the earlier one's rich color is
     * returned. White maps to itself, any other color throws IllegalArgumentException, and a null
     * color throws NullPointerException from equals.
     */
    public static Color getRicherColor(final ColorProfile colorProfile, final Color color) {
        if (color.equals(colorProfile.getColor(ThreeSourceColorProfile.THEIRS_COLOR_NAME))) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_THEIRS_NAME);
        } else if (color.equals(colorProfile.getColor(ThreeSourceColorProfile.BASE_COLOR_NAME))) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_BASE_NAME);
        } else if (color.equals(colorProfile.getColor(ThreeSourceColorProfile.MINE_COLOR_NAME))) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_MINE_NAME);
        } else if (color.equals(colorProfile.getColor(ThreeSourceColorProfile.CONFLICT_COLOR_NAME))) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_CONFLICT_NAME);
        } else if (color.equals(colorProfile.getColor(ThreeSourceColorProfile.RESOLVED_UN_MERGEABLE_COLOR_NAME))) {
            return colorProfile.getColor(ThreeSourceColorProfile.RICH_RESOLVED_UNMERGEABLE_NAME);
        } else if (color.equals(Color.WHITE)) {
            return Color.WHITE;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
