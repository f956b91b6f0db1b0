// Stand-in for the host's utility: which platform the JVM runs on.
package com.mathworks.util;

import java.util.Locale;

public final class PlatformInfo {
    private PlatformInfo() {
    }

    private static String os() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isMacintosh() {
        return os().startsWith("mac");
    }

    public static boolean isWindows64() {
        return os().startsWith("windows") && System.getProperty("os.arch", "").contains("64");
    }
}
