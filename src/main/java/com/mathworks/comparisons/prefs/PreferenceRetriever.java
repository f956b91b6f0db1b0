package com.mathworks.comparisons.prefs;

/**
 * Where preference values are stored.
 */
public interface PreferenceRetriever {

    /**
     * @return the stored value, or the preference's default if none is stored or it cannot be read
     */
    <T> T getValue(ComparisonPreference<T> preference);

    <T> void setValue(ComparisonPreference<T> preference, T value);
}
