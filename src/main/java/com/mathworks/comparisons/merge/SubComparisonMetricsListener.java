package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.threading.MoreFutures;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Class for attaching listeners to metrics changes in sub comparisons.
 *
 * <p>Calling {@link #attach(MergeDiffResult)} automatically detaches all previous
 * added listeners. To detach all listeners, just attach to the top-level
 * container {@link MergeDiffResult}, which has no sub-comparisons.
 *
 *
 * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
 * @param <T> Specifies the difference type the merge utilities can handle.
 * @see #addMetricsListener(BiConsumer)
 * @see #removeMetricsListener(BiConsumer)
 */
public class SubComparisonMetricsListener<S, T extends Difference<S> & Mergeable<S>> {
    /**
     * Synchronized because detachers are added from future-success callbacks, which may run on
     * other threads.
     */
    private final Collection<Runnable> fListenerDetachers = Collections.synchronizedList(new LinkedList<Runnable>());
    /**
     * Copy-on-write, so listeners can be added or removed while an event is being dispatched.
     */
    private final Collection<BiConsumer<T, MergeDiffResult<S, T>>> fDelegateListeners = new CopyOnWriteArrayList<>();
    private final BiConsumer<T, MergeDiffResult<S, T>> fMainMetricsListener;

    public SubComparisonMetricsListener() {
        // One fixed listener fans out to the delegates, so delegates added after attach still
        // receive events without re-attaching.
        fMainMetricsListener = (difference, mergeDiffResult) ->
                fDelegateListeners.forEach(listener -> listener.accept(difference, mergeDiffResult));
    }

    /**
     * Attach to a new set of sub comparisons.
     *
     * <p>N.B. automatically removes any previous listeners
     *
     * @param mergeDiffResult with sub comparisons
     */
    public void attach(MergeDiffResult<S, T> mergeDiffResult) {
        // Detaching first stops repeated attach calls from stacking duplicate listeners.
        detachPrevious();
        mergeDiffResult.getSubComparisons().forEach((difference, mergeComparison) -> {
            // The difference and the parent result are captured so delegates know which
            // sub-comparison changed.
            MetricsListener listener = () -> fMainMetricsListener.accept(difference, mergeDiffResult);

            // Registration waits for the sub-result; each listener is recorded with its detacher
            // so a later attach can remove it. Failed results get neither.
            MoreFutures.onSuccess(mergeComparison.getResult(), mergeResult -> {
                mergeResult.addListener(listener);
                fListenerDetachers.add(() -> mergeResult.removeListener(listener));
            });
        });
    }

    /**
     * Add a listener that will fire when a metric change has occurred in any attached sub comparison
     *
     * @param metricsListener {@link BiConsumer}
     *                        Possible listener actions could be:
     *                        <code>(&lt;MergeDiff&gt;, &lt;MergeDiffResult&gt;) -> fUpdater.call()</code> for attaching
     *                        to the UI performance framework, or
     *                        <code>(difference, mergeResult) -> difference.getSnippet(MINE).getScore()</code> to get
     *                        the score
     */
    public void addMetricsListener(BiConsumer<T, MergeDiffResult<S, T>> metricsListener) {
        fDelegateListeners.add(metricsListener);
    }

    /**
     * Remove a previously added listener
     *
     * @param metricsListener {@link BiConsumer}
     */
    public void removeMetricsListener(BiConsumer<T, MergeDiffResult<S, T>> metricsListener) {
        fDelegateListeners.remove(metricsListener);
    }

    private void detachPrevious() {
        synchronized (fListenerDetachers) {
            for (Runnable listenerDetacher : fListenerDetachers) {
                listenerDetacher.run();
            }
            // Cleared after running so each detacher runs at most once.
            fListenerDetachers.clear();
        }
    }
}
