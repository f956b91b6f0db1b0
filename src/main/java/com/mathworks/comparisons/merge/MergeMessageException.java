package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.exception.ComparisonException;

/**
 * A merge that could not be done for a reason the user should read, e.g. in an information
 * dialog, rather than an error.
 */
public class MergeMessageException extends ComparisonException {

    public MergeMessageException(String message) {
        super(message);
    }
}
