package com.mathworks.comparisons.log;

import java.util.logging.Level;

/**
 * The logger shared by code that has no comparison at hand. It records warnings and worse in
 * {@code comparisons<n>.log} in the system temp folder (see {@link FileOutputLoggerFactory}).
 */
public final class SingletonComparisonLogger {

    private static Logger sInstance = null;

    private SingletonComparisonLogger() { }

    /**
     * Created on first use; the log file is opened then.
     */
    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new FileOutputLoggerFactory("comparisons").create(Level.WARNING, null);
        }
        return sInstance;
    }
}
