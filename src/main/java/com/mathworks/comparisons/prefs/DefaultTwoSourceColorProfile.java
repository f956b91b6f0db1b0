package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.util.ColorUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The default two-source colour profile. It has the fixed ID "DefaultProfileID", so it is found
 * again whatever its name, and its original colours are always the default colours, so Reset
 * brings them back.
 */
public final class DefaultTwoSourceColorProfile {

    public static final String ID = "DefaultProfileID";

    private DefaultTwoSourceColorProfile() { }

    /**
     * A fresh default profile with the default colours.
     */
    public static MutableColorProfile create() {
        return new TwoSourceColorProfile(new ColorProfileBuilder(
                ColorSettingsDefaultNamePredicate.DEFAULT_NAME_EN, getColors(), getColors(), ID));
    }

    /**
     * The default profile as saved: the saved colours over the default colours.
     */
    public static MutableColorProfile create(ColorProfileBuilder saved) {
        return new TwoSourceColorProfile(new ColorProfileBuilder(
                ColorSettingsDefaultNamePredicate.DEFAULT_NAME_EN, saved.getColors(), getColors(), ID));
    }

    static Map<String, Color> getColors() {
        return colors(new Color(255, 214, 214), new Color(212, 240, 212), ColorUtils.MODIFIED_COLOR,
                      ColorUtils.MODIFIED_CONTENT_COLOR, ColorUtils.MINE_COLOR);
    }

    /**
     * The five colours of a two-source profile, in the order of
     * {@link TwoSourceColorProfile#COLOR_NAMES}.
     */
    static Map<String, Color> colors(Color left, Color right, Color modifiedLine, Color modifiedContent, Color merged) {
        Map<String, Color> colors = new HashMap<>();
        colors.put(TwoSourceColorProfile.LEFT_DIFFERENCE_COLOR_NAME, left);
        colors.put(TwoSourceColorProfile.RIGHT_DIFFERENCE_COLOR_NAME, right);
        colors.put(TwoSourceColorProfile.MODIFIED_LINE_COLOR_NAME, modifiedLine);
        colors.put(TwoSourceColorProfile.MODIFIED_CONTENT_COLOR_NAME, modifiedContent);
        colors.put(TwoSourceColorProfile.MERGED_COLOR_NAME, merged);
        return colors;
    }
}
