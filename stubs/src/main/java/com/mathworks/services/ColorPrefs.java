// Stand-in for the host's colour preferences: the text background colour, a preference in Prefs
// (as #RRGGBB) that defaults to white.
package com.mathworks.services;

import java.awt.Color;

public final class ColorPrefs {
    private static final String BACKGROUND_KEY = "ColorsBackground";

    private ColorPrefs() {
    }

    public static Color getBackgroundColor() {
        try {
            return Color.decode(Prefs.getStringPref(BACKGROUND_KEY, "#FFFFFF"));
        } catch (NumberFormatException e) {
            return Color.WHITE;
        }
    }
}
