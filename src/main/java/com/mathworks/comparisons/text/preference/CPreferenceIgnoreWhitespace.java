package com.mathworks.comparisons.text.preference;

import com.mathworks.comparisons.prefs.ComparisonPreference;

/**
 * Whether text reports ignore whitespace, as last used (off by default).
 */
public final class CPreferenceIgnoreWhitespace extends ComparisonPreference<Boolean> {

    private static final CPreferenceIgnoreWhitespace INSTANCE = new CPreferenceIgnoreWhitespace();

    private CPreferenceIgnoreWhitespace() {
        super("TextIgnoreWhitespace", Boolean.FALSE);
    }

    public static CPreferenceIgnoreWhitespace getInstance() {
        return INSTANCE;
    }
}
