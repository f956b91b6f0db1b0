package com.mathworks.comparisons.algorithms;

import java.util.List;

/**
 * Aligns two lists: pairs items one to one, keeping the order of both lists, and only where the
 * compare function says they are equal.
 */
public interface MatchingAlgorithm<T> {

    MatchingResult match(List<T> left, List<T> right, CompareFunction<T> compareFunction);
}
