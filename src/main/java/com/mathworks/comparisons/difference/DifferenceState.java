package com.mathworks.comparisons.difference;

/**
 * Marker for the state of a difference between sources.
 */
public interface DifferenceState {
}
