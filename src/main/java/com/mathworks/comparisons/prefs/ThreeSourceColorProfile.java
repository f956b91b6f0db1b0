/*
 * Fixed three-way color profile: each instance serves the same colors from a static table of
 * ColorUtils constants, keyed by the public name constants, and only the ID differs between
 * instances.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.util.ColorUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ThreeSourceColorProfile implements ColorProfile {

    public static final String BASE_COLOR_NAME = "BaseColor";
    public static final String MINE_COLOR_NAME = "MineColor";
    public static final String THEIRS_COLOR_NAME = "TheirsColor";
    public static final String CONFLICT_COLOR_NAME = "ConflictColor";
    public static final String UNMODIFIED_COLOR_NAME = "DefaultColor";
    public static final String RESOLVED_UN_MERGEABLE_COLOR_NAME = "ResolvedUnMergeableColor";
    public static final String RICH_BASE_NAME = "RichBaseColor";
    public static final String RICH_MINE_NAME = "RichMineColor";
    public static final String RICH_THEIRS_NAME = "RichTheirsColor";
    public static final String RICH_CONFLICT_NAME = "RichConflictColor";
    public static final String RICH_RESOLVED_UNMERGEABLE_NAME = "RichUnmergeableColor";
    public static final String RICH_TARGET_NAME = "RichTargetColor";

    /**
     * Filled once in the static block and never changed afterwards; getColors hands out copies so
     * callers cannot alter the shared table.
     */
    private static final Map<String, Color> COLORS;

    static {
        COLORS = new HashMap<>();
        COLORS.put(BASE_COLOR_NAME, ColorUtils.BASE_COLOR);
        COLORS.put(MINE_COLOR_NAME, ColorUtils.MINE_COLOR);
        COLORS.put(THEIRS_COLOR_NAME, ColorUtils.THEIRS_COLOR);
        COLORS.put(CONFLICT_COLOR_NAME, ColorUtils.CONFLICT_COLOR);
        COLORS.put(UNMODIFIED_COLOR_NAME, ColorUtils.UNMODIFIED_COLOR);
        COLORS.put(RESOLVED_UN_MERGEABLE_COLOR_NAME, ColorUtils.RESOLVED_UN_MERGEABLE_COLOR);
        COLORS.put(RICH_THEIRS_NAME, ColorUtils.RICH_THEIRS);
        COLORS.put(RICH_BASE_NAME, ColorUtils.RICH_BASE);
        COLORS.put(RICH_MINE_NAME, ColorUtils.RICH_MINE);
        COLORS.put(RICH_CONFLICT_NAME, ColorUtils.RICH_CONFLICT);
        COLORS.put(RICH_RESOLVED_UNMERGEABLE_NAME, ColorUtils.RICH_RESOLVED_UNMERGEABLE);
        COLORS.put(RICH_TARGET_NAME, ColorUtils.RICH_TARGET);
    }

    private final String fID;

    /**
     * Each instance gets its own random ID, so two instances never compare equal by ID even though
     * their colors match.
     */
    public ThreeSourceColorProfile() {
        fID = UUID.randomUUID().toString();
    }

    @Override
    public Color getColor(final String colorName) {
        // A name not in the table yields null.
        return COLORS.get(colorName);
    }

    @Override
    public String getName() {
        return "ThreeSourceProfile";
    }

    @Override
    public Map<String, Color> getColors() {
        return new HashMap<>(COLORS);
    }

    @Override
    public String getID() {
        return fID;
    }
}
