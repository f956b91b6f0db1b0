/*
 * Passes the profile's color names to ProfileColorComparator in rank order, so compare sorts bars
 * by them. Right after each named color it ranks that color's ColorUtils variant made with
 * RICH_FADE_ALPHA. Names the profile has no color for are skipped.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.ThreeSourceColorProfile;

/**
 * Orders three-way bars: conflicts, resolved unmergeables, theirs, base, mine, then the target.
 */
public class ThreeWayColorComparator extends ProfileColorComparator {

    public ThreeWayColorComparator(final ColorProfile profile) {
        // The target is given only by its rich name, so it has no plain-name slot.
        super(profile,
              ThreeSourceColorProfile.CONFLICT_COLOR_NAME, ThreeSourceColorProfile.RICH_CONFLICT_NAME,
              ThreeSourceColorProfile.RESOLVED_UN_MERGEABLE_COLOR_NAME, ThreeSourceColorProfile.RICH_RESOLVED_UNMERGEABLE_NAME,
              ThreeSourceColorProfile.THEIRS_COLOR_NAME, ThreeSourceColorProfile.RICH_THEIRS_NAME,
              ThreeSourceColorProfile.BASE_COLOR_NAME, ThreeSourceColorProfile.RICH_BASE_NAME,
              ThreeSourceColorProfile.MINE_COLOR_NAME, ThreeSourceColorProfile.RICH_MINE_NAME,
              ThreeSourceColorProfile.RICH_TARGET_NAME);
    }
}
