// Stand-in for the host's settings service: the level a value is stored at.
package com.mathworks.services.settings;

public enum SettingLevel {
    USER
}
