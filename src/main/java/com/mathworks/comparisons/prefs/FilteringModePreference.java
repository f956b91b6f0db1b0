package com.mathworks.comparisons.prefs;

/**
 * Whether filters apply as soon as they are switched on or off (true), or only on Apply (false).
 */
public final class FilteringModePreference extends ComparisonPreference<Boolean> {

    private static final FilteringModePreference INSTANCE = new FilteringModePreference();

    private FilteringModePreference() {
        super("FilteringAutoMode", Boolean.TRUE);
    }

    public static FilteringModePreference getInstance() {
        return INSTANCE;
    }
}
