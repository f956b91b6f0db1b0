package com.mathworks.comparisons.algorithms;

import java.util.List;

/**
 * Decides whether two items correspond, and how similar they are. The relation need not be
 * transitive, so matching algorithms must not hash items.
 */
public interface CompareFunction<T> {

    boolean equals(T first, T second);

    /**
     * Similarity from 0 (nothing in common) to 1 (equal).
     */
    double score(T first, T second);

    void clearCache();

    void removeFromCache(List<T> items);

    void dispose();
}
