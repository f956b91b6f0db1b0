/*
 * Wraps a merge comparison so that its result is replaced by a filtered merge result once the
 * delegate's result future completes. The constructor chains a transform onto the delegate's
 * future. That transform fetches the current filter and builds a FilteredMergeResult from it,
 * using the stored metric factories, auto-merge action, source sides and services. Type lookup and
 * merge completion go straight to the delegate, so only the result is filtered. The result future
 * is built once per instance, and every call to getResult returns that same future.
 */
package com.mathworks.comparisons.filter;

import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.TargetDifferenceUtilFactory;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import org.apache.commons.collections15.Closure;

public class FilteredMergeComparison<S, T extends Difference<S> & Mergeable<S>> implements MergeDiffComparison<S, T> {

    private final MergeDiffComparison<S, T>            fDelegate;
    /**
     * Built once in the constructor. A failure of the delegate's future or of the filtering step
     * surfaces through this future.
     */
    private final ListenableFuture<MergeDiffResult<S, T>> fResultFuture;

    /**
     * Wraps the given filter in a Retriever that always returns it, so this form always filters
     * with the filter passed here.
     */
    @Deprecated
    public FilteredMergeComparison(final MergeDiffComparison<S, T> delegate,
                                   final DiffComparisonFilter<T, ? extends Comparison<?>> currentFilter,
                                   final TargetDifferenceUtilFactory<T> targetDifferenceUtil,
                                   final ChangesPredicateFactory<T> changesPredicateFactory,
                                   final ConflictPredicateFactory<T> conflictPredicate,
                                   final Closure<MergeDiffResult<S, T>> autoMergeAction,
                                   final Iterable<ComparisonSide> srcSides,
                                   final ComparisonServiceSet serviceSet) {
        this(delegate, new Retriever<DiffComparisonFilter<T, ? extends Comparison<?>>>() {
            @Override
            public DiffComparisonFilter<T, ? extends Comparison<?>> get() {
                return currentFilter;
            }
        }, targetDifferenceUtil, changesPredicateFactory, conflictPredicate, autoMergeAction, srcSides, serviceSet);
    }

    /**
     * Applies the filter supplied by the retriever to the delegate's result once that result is available.
     *
     * @param delegate the underlying comparison
     * @param filterRetriever retrieves the filter that is to be applied to the comparison result
     * @param targetDifferenceUtil creates the target difference util used for the merge metrics
     * @param changesPredicateFactory creates the predicate used for identifying changes
     * @param conflictPredicate creates the predicate used for identifying conflicts
     * @param autoMergeAction the action to perform when an auto merge is requested
     * @param srcSides the source sides of the merge
     * @param serviceSet the services used by this comparison
     */
    public FilteredMergeComparison(final MergeDiffComparison<S, T> delegate,
                                   final Retriever<DiffComparisonFilter<T, ? extends Comparison<?>>> filterRetriever,
                                   final TargetDifferenceUtilFactory<T> targetDifferenceUtil,
                                   final ChangesPredicateFactory<T> changesPredicateFactory,
                                   final ConflictPredicateFactory<T> conflictPredicate,
                                   final Closure<MergeDiffResult<S, T>> autoMergeAction,
                                   final Iterable<ComparisonSide> srcSides,
                                   final ComparisonServiceSet serviceSet) {
        fDelegate = delegate;
        final Function<MergeDiffResult<S, T>, MergeDiffResult<S, T>> filter = new Function<MergeDiffResult<S, T>, MergeDiffResult<S, T>>() {
            @Override
            public MergeDiffResult<S, T> apply(final MergeDiffResult<S, T> input) {
                // The filter is fetched inside apply, not when the constructor runs, so the
                // retriever is read only after the delegate's result has been produced.
                final DiffComparisonFilter<T, ? extends Comparison<?>> currentFilter = filterRetriever.get();
                return new FilteredMergeResult<S, T>(input,
                                                     currentFilter,
                                                     targetDifferenceUtil,
                                                     changesPredicateFactory,
                                                     conflictPredicate,
                                                     autoMergeAction,
                                                     srcSides,
                                                     serviceSet);
            }
        };
        // The function runs only after the delegate's future succeeds. If that future fails, this
        // future fails too and no filtered result is built.
        fResultFuture = Futures.transform(delegate.getResult(), filter);
        // Passes the chained future and the service set's logger to LogUtils, so exceptions from
        // either stage are logged there instead of being seen only by callers of getResult.
        LogUtils.logFutureException(fResultFuture, serviceSet.getLogger());
    }

    /**
     * Does nothing, so the delegate is left untouched when this wrapper is disposed.
     */
    @Override
    public void dispose() {
        //NOOP
    }

    @Override
    public  ListenableFuture<MergeDiffResult<S, T>> getResult() {
        return fResultFuture;
    }

    @Override
    public ComparisonType getType() {
        // The type is not changed by filtering, so the delegate's type is reported as is.
        return fDelegate.getType();
    }

    @Override
    public void completeMerge(final boolean doMerge) throws ComparisonException {
        // Completing the merge is not filtered: the delegate performs it with the same flag.
        fDelegate.completeMerge(doMerge);
    }
}
