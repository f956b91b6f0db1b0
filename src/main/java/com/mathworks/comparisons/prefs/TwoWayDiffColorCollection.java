/*
 * Supplies two-way comparison colors: left and right come from the wrapped profile by name, the
 * target gets the rich target color of a new ThreeSourceColorProfile, and any other choice gets
 * null. getRichColor passes the plain left or right color through ColorUtils.getAlphaUnScaledColor
 * with 0.20.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.util.ColorUtils;

import java.awt.Color;

public class TwoWayDiffColorCollection implements DiffColorCollection {

    private final ColorProfile fColorProfile;

    public TwoWayDiffColorCollection(final ColorProfile colorProfile) {
        fColorProfile = colorProfile;
    }

    @Override
    public Color getColor(final ComparisonSide cmpSide) {
        TwoWayMergeChoice mergeChoice = SideUtil.getTwoMergeChoice(cmpSide);
        switch (mergeChoice) {
            case LEFT:
                return fColorProfile.getColor("LeftDifferenceColor");
            case RIGHT:
                return fColorProfile.getColor("RightDifferenceColor");
            case TARGET:
                // A new instance on each call still gives the same color, because
                // ThreeSourceColorProfile reads from its static table.
                return (new ThreeSourceColorProfile()).getColor("RichTargetColor");
            default:
                return null;
        }
    }

    @Override
    public Color getRichColor(final ComparisonSide cmpSide) {
        TwoWayMergeChoice mergeChoice = SideUtil.getTwoMergeChoice(cmpSide);
        switch (mergeChoice) {
            case LEFT:
                // Derived from the plain color that getColor returns for the same side, so both
                // methods stay in step when the profile changes.
                return ColorUtils.getAlphaUnScaledColor(getColor(cmpSide), 0.20);
            case RIGHT:
                return ColorUtils.getAlphaUnScaledColor(getColor(cmpSide), 0.20);
            case TARGET:
                return (new ThreeSourceColorProfile()).getColor("RichTargetColor");
            default:
                return null;
        }
    }

}
