package com.mathworks.comparisons.difference;

/**
 * A set of {@link Difference}s that can be looked up by one of the snippets of the
 * differenced snippet collections.
 */
public interface DifferenceSet<U, T extends Difference<U>> extends Iterable<T>
{
    /**
     * The implementations shown return null when no difference contains the node.
     */
    T getDifferenceForSnippet(U node);

    void add(T diff);

    boolean contains(U node);

    void remove(T diff);

    boolean contains(T diff);

    boolean isEmpty();

    int size();
}
