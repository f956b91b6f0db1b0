package com.mathworks.comparisons.log;

import java.util.logging.Level;

/**
 * Where the comparison tool writes its diagnostics.
 */
public interface Logger {

    void log(Level level, Throwable throwable);

    void log(Level level, String message);

    /**
     * Releases the logger's outputs (closes its files). Nothing is written afterwards.
     */
    void dispose();
}
