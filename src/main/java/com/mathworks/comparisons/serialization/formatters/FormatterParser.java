package com.mathworks.comparisons.serialization.formatters;

/**
 * Interface defining methods for parsing data and calling object readers.
 */
public interface FormatterParser {
    
    /**
     * Runs the parser.
     */
    void run();
    
    /**
     * Stops the parser.
     */
    void stop();
}
