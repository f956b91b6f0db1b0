package com.mathworks.comparisons.text.preference;

import com.mathworks.comparisons.prefs.ComparisonPreference;

/**
 * Whether text reports show only the differing lines, as last used (off by default).
 */
public final class CPreferenceShowDifferencesOnly extends ComparisonPreference<Boolean> {

    private static final CPreferenceShowDifferencesOnly INSTANCE = new CPreferenceShowDifferencesOnly();

    private CPreferenceShowDifferencesOnly() {
        super("TextShowDifferencesOnly", Boolean.FALSE);
    }

    public static CPreferenceShowDifferencesOnly getInstance() {
        return INSTANCE;
    }
}
