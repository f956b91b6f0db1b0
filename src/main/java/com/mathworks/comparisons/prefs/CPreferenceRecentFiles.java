package com.mathworks.comparisons.prefs;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The files most recently chosen in the selection dialog, newest first.
 */
public final class CPreferenceRecentFiles extends ComparisonPreference<List<File>> {

    private static final CPreferenceRecentFiles INSTANCE = new CPreferenceRecentFiles();

    private CPreferenceRecentFiles() {
        super("RecentFiles", Collections.<File>emptyList());
    }

    public static CPreferenceRecentFiles getInstance() {
        return INSTANCE;
    }
}
