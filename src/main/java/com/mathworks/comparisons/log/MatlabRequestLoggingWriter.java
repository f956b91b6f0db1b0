/*
 * Writer that collects everything written to it in memory and sends the whole text to the
 * comparisons logger at WARNING once, when closed. flush() does not log, so callers must close it
 * to produce the entry.
 */
package com.mathworks.comparisons.log;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.logging.Level;

public class MatlabRequestLoggingWriter extends Writer {
    private final StringWriter fDelegate = new StringWriter();

    private final Logger fLogger;

    public MatlabRequestLoggingWriter() {
        // Without an argument, logs to the shared SingletonComparisonLogger instance.
        this(SingletonComparisonLogger.getInstance());
    }
    
    public MatlabRequestLoggingWriter(Logger logger) {
        fLogger = logger;
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        fDelegate.write(cbuf, off, len);
    }

    @Override
    public void flush() {
        fDelegate.flush();
    }

    @Override
    public void close() throws IOException {
        fDelegate.close();
        // Closing a StringWriter has no effect, so its accumulated text can still be read here.
        fLogger.log(Level.WARNING, fDelegate.toString());
    }

}
