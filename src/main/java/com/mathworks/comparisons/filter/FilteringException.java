package com.mathworks.comparisons.filter;

/**
 * Exception used while filtering.  These can hold a string exception ID for the issue that arose.
 */
public class FilteringException extends Exception {
    /**
     * Stored as given, without checks. The one-argument constructor leaves the message null.
     */
    private final String fExceptionID;

    public FilteringException(String exceptionID) {
        fExceptionID = exceptionID;
    }

    public FilteringException(String exceptionID, String s) {
        super(s);
        fExceptionID = exceptionID;
    }

    public FilteringException(String exceptionID, String s, Throwable throwable) {
        super(s, throwable);
        fExceptionID = exceptionID;
    }

    public String getExceptionID() {
        return fExceptionID;
    }
}
