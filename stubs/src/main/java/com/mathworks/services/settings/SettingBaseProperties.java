// Stand-in for the host's settings service: properties of a new node (its level and tidy method).
package com.mathworks.services.settings;

import java.lang.reflect.Method;

public class SettingBaseProperties {
    private final SettingLevel fLevel;
    private final Method fTidyMethod;

    public SettingBaseProperties(SettingLevel level, Method tidyMethod) {
        fLevel = level;
        fTidyMethod = tidyMethod;
    }

    public SettingLevel getLevel() {
        return fLevel;
    }

    public Method getTidyMethod() {
        return fTidyMethod;
    }
}
