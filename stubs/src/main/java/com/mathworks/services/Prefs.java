// Stand-in for the host's preferences: string preferences kept in memory for the life of the JVM.
package com.mathworks.services;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Prefs {
    private static final Map<String, String> PREFS = new ConcurrentHashMap<>();

    private Prefs() {
    }

    /** The preference, or "" when it was never set. */
    public static String getStringPref(String key) {
        return getStringPref(key, "");
    }

    public static String getStringPref(String key, String defaultValue) {
        return PREFS.getOrDefault(key, defaultValue);
    }

    public static void setStringPref(String key, String value) {
        PREFS.put(key, value);
    }

    /** The folder for preference files: .comparisons in the user's home folder. */
    public static String getPropertyDirectory() {
        return new File(System.getProperty("user.home"), ".comparisons").getPath();
    }
}
