package com.mathworks.comparisons.util;

/**
 * Feature switches, read from system properties so they can be set on the command line:
 * {@code -Dcomparisons.checkFileChangedOnActivation=false}, {@code -Dcomparisons.debug=true}.
 */
public final class FeatureSwitches {

    private FeatureSwitches() { }

    /**
     * Whether a report checks its files for changes on disk when its window is activated (on
     * unless switched off).
     */
    public static boolean checkFileChangedOnActivation() {
        return !"false".equalsIgnoreCase(System.getProperty("comparisons.checkFileChangedOnActivation"));
    }

    /**
     * Whether developer-only actions are offered (off unless switched on).
     */
    public static boolean isDebugMode() {
        return Boolean.getBoolean("comparisons.debug");
    }
}
