package com.mathworks.comparisons.util;

/**
 * Argument check used by constructors: a null argument raises IllegalArgumentException naming it.
 */
public final class CheckNullArgument {

    private CheckNullArgument() { }

    public static void check(final Object aArgument, final String aArgumentName) {
        Preconditions.checkNotNull(aArgumentName, aArgument);
    }
}
