package com.mathworks.comparisons.merge;

/**
 * Told when the merge metrics of a result may have changed.
 */
public interface MetricsListener {

    void metricsChanged();
}
