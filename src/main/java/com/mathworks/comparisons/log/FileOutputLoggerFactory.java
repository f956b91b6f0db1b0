/*
 * Creates loggers whose output goes to a rotating log file named from a fixed root. For example,
 * with root "comparisons" and a null working directory, the FileHandler pattern is
 * "%t/comparisons%g.log", so the first file is comparisons0.log in the system temporary directory.
 * If the file cannot be opened, the logger is still returned with no handlers.
 */
package com.mathworks.comparisons.log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * <code>LoggerFactory</code> which writes to a log file.
 * 
 */
public class FileOutputLoggerFactory implements LoggerFactory {
    private final String fLogFileNameRoot;

    public FileOutputLoggerFactory(String fileRoot) {
        fLogFileNameRoot = fileRoot;
    }

    public Logger create(Level level, File workingDirectory) {
        Collection<Handler> handlers = new ArrayList<Handler>(1);
        try {
            // "%t" is the FileHandler token for the system temporary directory, used when no
            // working directory is given.
            String directory = workingDirectory == null ? "%t" : workingDirectory.getPath();
            Handler handler = new FileHandler(directory + '/' + fLogFileNameRoot + "%g" + ".log");
            handler.setLevel(level);
            handler.setFormatter(new SimpleFormatter());
            handlers.add(handler);
        } catch (IOException ignored) {
            // Do nothing.
        }
        // The level is set both on the handler and on the returned adapter.
        return new LoggerAdapter(level, handlers);
    }
}
