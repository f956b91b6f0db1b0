package com.mathworks.comparisons.merge;

/**
 * Decides whether an automatic merge marks a difference resolved without merging it.
 */
public interface AutoResolvePredicate<T> {

    boolean shouldResolve(T difference);
}
