/*
 * Each adapter owns its own anonymous java.util.logging logger. The logger's level filters records
 * before they reach the handlers, and dispose detaches and closes those handlers.
 */
package com.mathworks.comparisons.log;

import java.util.Collection;
import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * A {@link Logger} over java.util.logging: the records go to the given handlers only, not to the
 * parent (console) handlers.
 */
public class LoggerAdapter implements Logger {

    private final java.util.logging.Logger fLogger;

    public LoggerAdapter(Level level, Collection<Handler> handlers) {
        // An anonymous logger is not registered by name, so adapters never share handlers or
        // levels.
        fLogger = java.util.logging.Logger.getAnonymousLogger();
        fLogger.setUseParentHandlers(false);
        fLogger.setLevel(level);
        for (Handler handler : handlers) {
            fLogger.addHandler(handler);
        }
    }

    @Override
    public void log(Level level, Throwable throwable) {
        // The throwable's string form becomes the message, and the throwable is attached so
        // handlers can print its stack trace.
        fLogger.log(level, String.valueOf(throwable), throwable);
    }

    @Override
    public void log(Level level, String message) {
        fLogger.log(level, message);
    }

    @Override
    public void dispose() {
        // Afterwards the logger has no handlers, so later log calls write nothing.
        for (Handler handler : fLogger.getHandlers()) {
            fLogger.removeHandler(handler);
            handler.close();
        }
    }
}
