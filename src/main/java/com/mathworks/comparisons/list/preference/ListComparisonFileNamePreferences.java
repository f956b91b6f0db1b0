package com.mathworks.comparisons.list.preference;

import com.mathworks.comparisons.prefs.ComparisonPreference;
import com.mathworks.services.settings.SettingConverter;

import java.util.Collections;
import java.util.Map;

/**
 * The file-name filters of list comparisons, each with its enabled flag, stored as one setting
 * (see {@link SettingFolderFiltersConverter}). None by default.
 */
public final class ListComparisonFileNamePreferences extends ComparisonPreference<Map> {

    private static final String NAME = "FileNameFilters";

    public ListComparisonFileNamePreferences() {
        super(NAME, Collections.emptyMap());
    }

    @Override
    public SettingConverter<Map> getConverter() {
        return new SettingFolderFiltersConverter();
    }
}
