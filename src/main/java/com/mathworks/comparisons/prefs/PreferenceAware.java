package com.mathworks.comparisons.prefs;

/**
 * An object whose state is kept in the preferences between sessions.
 */
public interface PreferenceAware {

    void saveToPreferences();
}
