package com.mathworks.comparisons.text.preference;

import com.mathworks.comparisons.prefs.ComparisonPreference;

/**
 * The number of text columns a text report shows on each side, as last used (80 by default).
 */
public final class CPreferenceColumnsVisible extends ComparisonPreference<Integer> {

    private static final CPreferenceColumnsVisible INSTANCE = new CPreferenceColumnsVisible();

    private CPreferenceColumnsVisible() {
        super("TextColumnsVisible", Integer.valueOf(80));
    }

    public static CPreferenceColumnsVisible getInstance() {
        return INSTANCE;
    }
}
