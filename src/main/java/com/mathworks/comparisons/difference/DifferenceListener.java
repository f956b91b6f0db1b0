package com.mathworks.comparisons.difference;

/**
 * Told when a difference changes (e.g. its merge choice).
 */
public interface DifferenceListener {

    void differenceChanged();
}
