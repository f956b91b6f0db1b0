package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MetricsListener;

/**
 * The result of a comparison that can be merged.
 */
public interface MergeResult extends ScoredResult {

    MergeMetrics getMergeMetrics();

    void addListener(MetricsListener listener);

    void removeListener(MetricsListener listener);

    void doAutoMerge();
}
