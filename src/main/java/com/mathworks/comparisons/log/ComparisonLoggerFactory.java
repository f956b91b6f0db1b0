package com.mathworks.comparisons.log;

/**
 * The factory of the per-comparison loggers: each writes {@code ComparisonLog<n>.log} into the
 * comparison's temp folder.
 */
public final class ComparisonLoggerFactory {

    private static final LoggerFactory INSTANCE = new FileOutputLoggerFactory("ComparisonLog");

    private ComparisonLoggerFactory() { }

    public static LoggerFactory getInstance() {
        return INSTANCE;
    }
}
