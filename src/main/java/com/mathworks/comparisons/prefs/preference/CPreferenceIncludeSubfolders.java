/*
 * Makes one preference named IncludeSubfolders with the default Boolean.TRUE, built when the class
 * loads. A retriever returns that default when nothing is stored or the stored value cannot be
 * read.
 */
package com.mathworks.comparisons.prefs.preference;

import com.mathworks.comparisons.prefs.ComparisonPreference;

/**
 * Whether folder comparisons include subfolders (on by default).
 */
public final class CPreferenceIncludeSubfolders extends ComparisonPreference<Boolean> {

    private static final CPreferenceIncludeSubfolders INSTANCE = new CPreferenceIncludeSubfolders();

    private CPreferenceIncludeSubfolders() {
        super("IncludeSubfolders", Boolean.TRUE);
    }

    public static CPreferenceIncludeSubfolders getInstance() {
        return INSTANCE;
    }
}
