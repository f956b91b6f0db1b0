package com.mathworks.comparisons.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for temporary files and entry names.
 */
public final class LocalIOUtils {

    private LocalIOUtils() { }

    /**
     * Creates an empty file in the system temp folder, deleted when the JVM exits. The prefix must
     * be at least three characters long; a null suffix gives ".tmp".
     */
    public static File createTempFile(final String aPrefix, final String aSuffix) throws IOException {
        final File lFile = File.createTempFile(aPrefix, aSuffix);
        lFile.deleteOnExit();
        return lFile;
    }

    /**
     * The last element of a path written with '/' or '\' separators, e.g. "a/b/c.txt" gives
     * "c.txt".
     */
    public static String getFileName(final String aPath) {
        final int lSeparator = Math.max(aPath.lastIndexOf('/'), aPath.lastIndexOf('\\'));
        return aPath.substring(lSeparator + 1);
    }
}
