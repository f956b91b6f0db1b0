/*
 * Two strings match only when exactly equal and score 1.0 then, else 0.0, with nothing in between.
 */
package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.algorithms.CompareFunction;

import java.util.List;

/**
 * Strings correspond only when they are exactly equal.
 */
public class StrictStringCompare implements CompareFunction<String> {

    @Override
    public boolean equals(String first, String second) {
        // A null first string throws NullPointerException; a null second string gives false.
        return first.equals(second);
    }

    @Override
    public double score(String first, String second) {
        return equals(first, second) ? 1.0 : 0.0;
    }

    /**
     * No cache is kept, so this and the next two methods do nothing.
     */
    @Override
    public void clearCache() {
    }

    @Override
    public void removeFromCache(List<String> items) {
    }

    @Override
    public void dispose() {
    }
}
