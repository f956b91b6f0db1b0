package com.mathworks.comparisons.prefs;

import java.awt.Color;
import java.util.Map;

/**
 * The default colours of releases before 17a. A saved default profile that still has exactly
 * these colours is replaced by the current default (see SettingsTwoSourceColorProfileSerializer).
 */
public final class Pre17aDefaultTwoColorProfile {

    private Pre17aDefaultTwoColorProfile() { }

    public static MutableColorProfile create() {
        Map<String, Color> colors = DefaultTwoSourceColorProfile.colors(
                new Color(255, 204, 204), new Color(204, 255, 204), new Color(255, 255, 204),
                new Color(255, 255, 153), new Color(204, 230, 255));
        return new TwoSourceColorProfile(new ColorProfileBuilder(
                ColorSettingsDefaultNamePredicate.DEFAULT_NAME_EN, colors, colors, DefaultTwoSourceColorProfile.ID));
    }
}
