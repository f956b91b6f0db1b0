package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of merge results that keep their metrics listeners and tell them of changes through
 * {@link #notifyMetricsChanged()}.
 */
public abstract class ListenableMergeDiffResult<S, T extends Difference<S> & Mergeable<S>>
        implements MergeDiffResult<S, T> {

    private final Collection<MetricsListener> fListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(MetricsListener listener) {
        fListeners.add(listener);
    }

    @Override
    public void removeListener(MetricsListener listener) {
        fListeners.remove(listener);
    }

    /**
     * Listeners run on the calling thread.
     */
    protected void notifyMetricsChanged() {
        for (MetricsListener listener : fListeners) {
            listener.metricsChanged();
        }
    }
}
