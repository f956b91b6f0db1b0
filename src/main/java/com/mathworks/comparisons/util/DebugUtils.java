package com.mathworks.comparisons.util;

/**
 * Developer settings, each switched on by the system property {@code comparisons.debug.<name>}
 * or by debug mode as a whole ({@link FeatureSwitches#isDebugMode()}).
 */
public final class DebugUtils {

    private DebugUtils() { }

    public enum DebugSetting {
        ALLOW_VIEW_SOURCE
    }

    public static boolean hasDebugSetting(final DebugSetting aSetting) {
        return FeatureSwitches.isDebugMode()
                || Boolean.getBoolean("comparisons.debug." + aSetting.name().toLowerCase());
    }
}
