// Stand-in for the host's settings service: a value cannot be set at that level.
package com.mathworks.services.settings;

public class SettingLevelRuntimeException extends RuntimeException {
    public SettingLevelRuntimeException(String message) {
        super(message);
    }
}
