package com.mathworks.comparisons.log;

import java.io.File;
import java.util.logging.Level;

/**
 * Makes loggers that record messages of the given level and above.
 */
public interface LoggerFactory {

    /**
     * @param workingDirectory the folder of any files the logger writes, or null for the default
     */
    Logger create(Level level, File workingDirectory);
}
