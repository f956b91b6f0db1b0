package com.mathworks.comparisons.util;

import java.lang.reflect.InvocationTargetException;

/**
 * Rethrows any throwable, checked or not, without the caller having to declare it.
 */
public final class ExceptionUtils {

    private ExceptionUtils() { }

    /**
     * Always throws. An {@link InvocationTargetException} is replaced by its cause, so the
     * exception thrown by a reflectively called method reaches the caller as it was thrown.
     */
    public static void rethrow(final Throwable aThrowable) {
        Throwable lThrowable = aThrowable;
        if (lThrowable instanceof InvocationTargetException && lThrowable.getCause() != null) {
            lThrowable = lThrowable.getCause();
        }
        ExceptionUtils.<RuntimeException>sneakyThrow(lThrowable);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(final Throwable aThrowable) throws E {
        throw (E) aThrowable;
    }
}
