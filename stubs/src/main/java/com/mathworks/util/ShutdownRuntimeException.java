// Stand-in for the host's utility: thrown when work is asked of a host that is shutting down.
package com.mathworks.util;

public class ShutdownRuntimeException extends RuntimeException {
    public ShutdownRuntimeException(String message) {
        super(message);
    }
}
