package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.util.ColorUtils;

/**
 * Orders two-way bars: left, right, modified, then the target color.
 */
public class TwoWayColorComparator extends ProfileColorComparator {

    public TwoWayColorComparator(final ColorProfile profile) {
        super(profile, "LeftDifferenceColor", "RightDifferenceColor", "ModifiedLineColor");
        addColor(ColorUtils.RICH_TARGET);
    }
}
