/*
 * Signals that a user cancelled a comparison, using the message resource under the key
 * comparison.cancelledbyuser for both constructors.
 */
package com.mathworks.comparisons.util.exception;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.util.ResourceManager;

/**
 * Exception thrown on user cancellation.
 */
public class UserCancellationException extends ComparisonException {

    /**
     * Default constructor
     */
    public UserCancellationException() {
        super(ResourceManager.getString("comparison.cancelledbyuser"));
    }

    /**
     * MoreFutures uses this form to wrap an MvmCancellationException as the cause.
     */
    public UserCancellationException(Throwable cause) {
        super(ResourceManager.getString("comparison.cancelledbyuser"), cause);
    }
}
