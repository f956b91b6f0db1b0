package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.threading.MoreFutures;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections15.Closure;

/**
 * {@link MergeDiffListener} that will *only* fire an event after the *final* merge has occurred.
 * This means that if multiple merges are fired one after the other by an external source such as
 * <code>Auto-merge</code> then the event is only fired once.
 *
 * <pre>
 * Listener<b><code>:.</code></b>:
 *      mergeStarted() <code>->mergeDepth = 1</code>
 *      mergeStarted() <code>->mergeDepth = 2</code>
 *      merged()       <code>->mergeDepth = 1</code>
 *      merged()       <code>->mergeDepth = 0 ->fire Event </code>
 *
 * <b>Compared to</b>
 *
 *  Listener<b><code>:.</code></b>:
 *      mergeStarted() <code>->mergeDepth = 1</code>
 *      merged()       <code>->mergeDepth = 0 ->Fire Event</code>
 *      mergeStarted() <code>->mergeDepth = 1</code>
 *      merged()       <code>->mergeDepth = 0 ->Fire Event</code>
 *
 * </pre>
 * <p><strong>N.B.</strong> It is only safe to call
 * {@link #attach(com.mathworks.comparisons.compare.MergeDiffResult, Runnable)}
 * <em>once</em> per {@link MergeDiffResult} object.
 *
 *
 * @param <T> Specifies the difference type the merge utilities can handle.
 */
public class OnceOnlyPostMergeListener<T> implements MergeDiffListener<T> {

    private final Runnable fRunPostMerge;
    /**
     * Counts merges started but not yet finished across the main and sub-comparison controllers.
     * Atomic because their callbacks may arrive on different threads.
     */
    private final AtomicInteger fMergeDepth;

    public OnceOnlyPostMergeListener(Runnable postMergeEvent) {
        fRunPostMerge = postMergeEvent;
        fMergeDepth = new AtomicInteger(0);
    }

    @Override
    public void mergeStarted() {
        fMergeDepth.incrementAndGet();
    }

    @Override
    public void merged(Collection<T> differences) {
        decrementAndFireEventIfNecessary();
    }

    private void decrementAndFireEventIfNecessary() {
        // Fires only on the step down to exactly zero. Every merged() must be paired with an
        // earlier mergeStarted(), or the count goes negative and the event is skipped.
        if (fMergeDepth.decrementAndGet() == 0) {
            fRunPostMerge.run();
        }
    }

    /**
     * Mergeable-state changes do not start or end a merge, so the depth is left alone.
     */
    @Override
    public void mergeableStateChanged(Collection<T> differences) {

    }

    /**
     * Attaches to the provided {@link com.mathworks.comparisons.compare.MergeDiffResult}.
     *
     * @param mergeResult The merge result to attach to
     * @param runPostMerge The post merge behaviour
     * @param <S>  Specifies what a Difference instance, provides a comparison result of, e.g. String if Difference is providing a comparison result of Strings.
     * @param <D> Specifies the difference type the merge utilities can handle.
     */
    public static <S, D extends Difference<S> & Mergeable<S>> void attach(final MergeDiffResult<S, D> mergeResult, Runnable runPostMerge) {
        // A single instance is shared by the main and all sub controllers, so merges nested in
        // sub-comparisons add to the same depth and only the outermost completion fires.
        final OnceOnlyPostMergeListener<D> onceOnlyPostMergeListener = new OnceOnlyPostMergeListener<>(runPostMerge);

        mergeResult.getMergeSet().getMergeController().addListener(onceOnlyPostMergeListener);

        for (MergeComparison subComparison : mergeResult.getSubComparisons().values()) {
            // Sub-comparison results may still be pending. Listeners are added when each one
            // succeeds; failed results and results that are not MergeDiffResult get none.
            MoreFutures.onSuccess(subComparison.getResult(), new Closure<MergeResult>() {
                @Override
                public void execute(MergeResult comparisonResult) {
                    if (comparisonResult instanceof MergeDiffResult) {
                        addSubMergeListener((MergeDiffResult<S,D>)comparisonResult,
                                onceOnlyPostMergeListener);
                    }
                }
            });
        }
    }

    private static <S, T extends Difference<S> & Mergeable<S>> void addSubMergeListener(MergeDiffResult<S, T> subMergeResult,
                                                                                       final OnceOnlyPostMergeListener onceOnlyPostMergeListener) {
        // Forwards starts and completions to the shared counter, so sub-merges are counted
        // together with the main merge.
        subMergeResult.getMergeSet().getMergeController().addListener(new MergeDiffListener<T>() {
            @Override
            public void mergeStarted() {
                onceOnlyPostMergeListener.mergeStarted();
            }

            @Override
            public void merged(Collection<T> differences) {
                onceOnlyPostMergeListener.decrementAndFireEventIfNecessary();
            }

            @Override
            public void mergeableStateChanged(Collection<T> differences) {
                // No-op
            }
        });
    }
}
