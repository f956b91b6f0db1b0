package com.mathworks.comparisons.compare;

/**
 * A comparison result that carries a {@link Score}.
 */
public interface ScoredResult {

    Score getScore();
}
