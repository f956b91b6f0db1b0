/*
 * Stores a map of filter definitions to enabled flags as a single string setting and reads it
 * back. Writing, through set or create, joins the entries as name|flag separated by semicolons. On
 * reading, a missing value gives an empty map. A value containing a double quote is parsed in the
 * older format of quote-separated names, all enabled, and anything else in the semicolon format.
 */
package com.mathworks.comparisons.list.preference;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.list.filter.FileNameFilterDefinition;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingConverter;
import com.mathworks.services.settings.SettingException;
import com.mathworks.services.settings.SettingLevel;
import com.mathworks.services.settings.SettingLevelRuntimeException;
import com.mathworks.services.settings.SettingNotFoundException;
import com.mathworks.services.settings.SettingPath;
import com.mathworks.services.settings.SettingTypeException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class SettingFolderFiltersConverter extends SettingConverter<Map> {

    // For old format, filters (regular expressions) are separated by quotation marks
    private static final String OLD_DELIMITER = "\"";       
    private static final String ITEM_SEPARATOR = ";";
    private static final String MAP_SEPARATOR = "|";      // Escaped with a backslash when used as a split regular expression

    @Override
    protected void set(final long version,
                       final SettingPath path,
                       final String variableName,
                       final Map newValue,
                       final SettingLevel level) throws SettingException, SettingLevelRuntimeException {

        final String value = convertFiltersToExpression(newValue);
        new Setting(path, variableName).set(version, value, level);
    }

    /**
     * For example, a map {*.m→true, *.asv→false} becomes *.m|true;*.asv|false, with entries in the
     * map's iteration order; a null or empty map gives an empty string, which reads back as an
     * empty map.
     */
    private String convertFiltersToExpression(final Map<FilterDefinition, Boolean> value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            for (Map.Entry each : value.entrySet()) {
                // The separator is written before every entry except the first, so the result has
                // no trailing semicolon.
                if (sb.length() > 0) {
                    sb.append(ITEM_SEPARATOR);
                }
                FilterDefinition def = (FilterDefinition)each.getKey();
                sb.append(def.getName());
                sb.append(MAP_SEPARATOR);
                sb.append(Boolean.toString((Boolean)each.getValue()));
            }
        }
        return sb.toString();
    }
    
    @Override
    protected void create(final SettingPath path,
                          final String variableName,
                          final Map defaultValue,
                          final SettingLevel level,
                          final Method tidyMethod) throws SettingException {

        // The default map is stored in the same string form that set writes, under a node
        // registered with tidyMethod.
        addNode(path, variableName, tidyMethod).addSetting(variableName, convertFiltersToExpression(defaultValue), level);
    }

    @Override
    protected Map get(final SettingPath path,
                      final String variableName,
                      final SettingLevel level) throws SettingTypeException, SettingNotFoundException {

        String expression = (String)new Setting(path, variableName).get();
        // A setting with no value reads as an empty map rather than null.
        if (expression == null) {
            return new HashMap();
        } else if (expression.contains(OLD_DELIMITER)) {
            // Old format is in use
            return getFiltersSavedWithOldFormat(expression);
        } else {
            // New format is in use
            return getFiltersSavedWithNewFormat(expression);
        }
    }
    
    public static Map<FilterDefinition, Boolean> getFiltersSavedWithOldFormat(String savedFilters) {
        // The old format used quotation marks as separator
        Map<FilterDefinition, Boolean> filters = new HashMap<FilterDefinition, Boolean>();
        // StringTokenizer skips empty tokens, so adjacent quotes add nothing; for "*.m""*.asv" the
        // tokens are *.m and *.asv, and each is mapped to true.
        StringTokenizer st = new StringTokenizer(savedFilters, OLD_DELIMITER);
        while (st.hasMoreTokens()) {
            filters.put(new FileNameFilterDefinition(st.nextToken()), true); // old format: no inactive filters
        }
        return filters;
    }
    
    
    public static Map<FilterDefinition, Boolean> getFiltersSavedWithNewFormat(String savedFilters) {
        Map<FilterDefinition, Boolean> filters = new HashMap<FilterDefinition, Boolean>();
        // A blank or whitespace-only string yields an empty map without tokenizing.
        if (savedFilters.trim().length() > 0) {
            StringTokenizer st = new StringTokenizer(savedFilters, ITEM_SEPARATOR);
            while (st.hasMoreTokens()) {
                String eachFilterEnabled = st.nextToken();
                // Each token must split into exactly a name and a flag, so tokens such as *.m or
                // *.m|true|x are dropped. Boolean.parseBoolean returns true only for "true" in any
                // letter case, so any other flag text reads as disabled.
                String[] split = eachFilterEnabled.split("\\" + MAP_SEPARATOR);
                if (split.length == 2) {
                    filters.put(new FileNameFilterDefinition(split[0]), Boolean.parseBoolean(split[1]));
                }
            }
        }
        return filters;
    }

    @Override
    protected Class<Map> getType() {
        // Raw Map, matching the unparameterised SettingConverter<Map> superclass.
        return Map.class;
    }

}
