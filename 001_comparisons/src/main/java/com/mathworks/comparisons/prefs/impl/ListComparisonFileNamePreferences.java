/*
 * Reads and writes the file-name filters and their enabled flags, all kept in one global string
 * preference. getFilters looks at the stored string and picks a parser. If the string contains a
 * double quote, it is read as a quote-separated list of names, and every filter is loaded as
 * enabled. Otherwise it is read through getStringMap as name-to-flag pairs. saveFilters always
 * writes the pair format through setStringMap, so any later read takes the pair path.
 */
package com.mathworks.comparisons.prefs.impl;

import com.mathworks.comparisons.filter.list.FileNameFilter;
import com.mathworks.comparisons.filter.list.StringFilter;
import com.mathworks.comparisons.prefs.GlobalPreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class ListComparisonFileNamePreferences extends GlobalPreferenceManager {

    private static final String FILTER_PREFERENCE_NAME = "FileNameFilters";
    private static final String FILTER_PREFERENCE_DEFAULT = "";

    /**
     * A double quote anywhere in the stored string marks the older format, and the same character
     * splits the names when that format is parsed.
     */
    private static final String OLD_DELIMITER = "\"";

    public ListComparisonFileNamePreferences() {
        super(FILTER_PREFERENCE_NAME, FILTER_PREFERENCE_DEFAULT);
    }

    public Map<StringFilter, Boolean> getFilters() {
        // For example, a stored value of "*.bak""*.tmp" with its quotes contains the delimiter, so
        // it goes to the old-format parser.
        if (getString().contains(OLD_DELIMITER)) {
            return getFiltersSavedWithOldFormat();
        } else {
            return getFiltersSavedWithNewFormat();
        }
    }

    public void saveFilters(Map<StringFilter, Boolean> filters) {
        Map<String, String> stringMap = new HashMap<String, String>();

        for (Map.Entry<StringFilter, Boolean> entry : filters.entrySet()) {
            // The filter name becomes the key and the flag becomes "true" or "false", so two
            // filters with the same name keep only the later one's flag.
            stringMap.put(entry.getKey().getName(), Boolean.toString(entry.getValue()));
        }

        setStringMap(stringMap);
    }

    private Map<StringFilter, Boolean> getFiltersSavedWithOldFormat() {
        Map<StringFilter, Boolean> filterMap = new HashMap<StringFilter, Boolean>();

        String savedFilters = getString();
        // StringTokenizer drops empty tokens, so "a""b" with surrounding quotes yields just "a"
        // and "b", and a value made only of quotes yields an empty map.
        StringTokenizer tokenizer = new StringTokenizer(savedFilters, OLD_DELIMITER);

        while (tokenizer.hasMoreTokens()) {
            String filter = tokenizer.nextToken();
            filterMap.put(new FileNameFilter(filter), true);
        }
        return filterMap;
    }

    private Map<StringFilter, Boolean> getFiltersSavedWithNewFormat() {
        Map<StringFilter, Boolean> filterMap = new HashMap<StringFilter, Boolean>();

        for (Map.Entry<String, String> stringEntry : getStringMap().entrySet()) {
            // parseBoolean gives true only for "true" in any letter case, so any other stored text
            // loads the filter as disabled.
            filterMap.put(new FileNameFilter(stringEntry.getKey()), Boolean.parseBoolean(stringEntry.getValue()));
        }
        return filterMap;
    }
}
