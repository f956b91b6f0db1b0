// Stand-in for the host's utility: file name helpers.
package com.mathworks.util;

public final class FileUtils {
    private static final int MAX_LENGTH = 60;
    private static final String ELLIPSIS = "...";

    private FileUtils() {
    }

    /**
     * Shortens a long path for display: the first folder, "...", and as many of the last parts as
     * fit in MAX_LENGTH characters (the name itself is always kept).
     */
    public static String truncatePathname(String path) {
        if (path == null || path.length() <= MAX_LENGTH) {
            return path;
        }
        final int first = nextSeparator(path, 1);
        final int last = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        if (first < 0 || first >= last) {
            return path;
        }
        int keep = last;
        for (int i = last - 1; i > first; i--) {
            if (isSeparator(path.charAt(i))) {
                if (first + 1 + ELLIPSIS.length() + path.length() - i > MAX_LENGTH) {
                    break;
                }
                keep = i;
            }
        }
        return path.substring(0, first + 1) + ELLIPSIS + path.substring(keep);
    }

    private static boolean isSeparator(char c) {
        return c == '/' || c == '\\';
    }

    private static int nextSeparator(String path, int from) {
        for (int i = from; i < path.length(); i++) {
            if (isSeparator(path.charAt(i))) {
                return i;
            }
        }
        return -1;
    }
}
