// Stand-in for the host's settings service: stores values of type T in the form a setting can hold.
package com.mathworks.services.settings;

import java.lang.reflect.Method;

public abstract class SettingConverter<T> {
    protected abstract void set(long version, SettingPath path, String variableName, T newValue, SettingLevel level)
            throws SettingException, SettingLevelRuntimeException;

    protected abstract void create(SettingPath path, String variableName, T defaultValue, SettingLevel level,
                                   Method tidyMethod) throws SettingException;

    protected abstract T get(SettingPath path, String variableName, SettingLevel level)
            throws SettingTypeException, SettingNotFoundException;

    protected abstract Class<T> getType();

    /**
     * The node that is to hold the setting variableName: the path itself, which must exist. The tidy
     * method is the host's clean-up hook; nothing here calls it.
     */
    protected SettingPath addNode(SettingPath path, String variableName, Method tidyMethod) throws SettingException {
        path.getChildNames();
        return path;
    }
}
