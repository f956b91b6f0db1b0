/*
 * Named preference with a default value; subclasses supply a settings path and converter by
 * overriding the methods that return an empty path and null here.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.services.settings.SettingConverter;

import java.util.Collections;
import java.util.List;

public abstract class ComparisonPreference<T> {

    private final T fDefaultValue;
    private final String fName;

    protected ComparisonPreference(final String name, final T defaultValue) {
        // The name goes through Preconditions.checkNotNull, while the default value may be null.
        fName = Preconditions.checkNotNull("name", name);
        fDefaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return fDefaultValue;
    }

    public List<String> getPath() {
        return Collections.emptyList();
    }

    public SettingConverter<T> getConverter() {
        return null;
    }

    public String getName() {
        return fName;
    }
}
