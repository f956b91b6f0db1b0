/*
 * Holds no state: each get and set goes straight to the ComparisonPreferenceManager singleton with
 * the include-subfolders preference, so all instances read and write one stored value.
 */
package com.mathworks.comparisons.list.preference;

import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.prefs.preference.CPreferenceIncludeSubfolders;

/**
 * Folder preferences kept in the comparison tool's settings.
 */
public class SettingsBackedFolderPreferences implements FolderPreferences {

    @Override
    public boolean getIncludeSubfolders() {
        return ComparisonPreferenceManager.getInstance().getValue(CPreferenceIncludeSubfolders.getInstance());
    }

    @Override
    public void setIncludeSubfolders(final boolean includeSubfolders) {
        ComparisonPreferenceManager.getInstance().setValue(CPreferenceIncludeSubfolders.getInstance(), includeSubfolders);
    }
}
