/*
 * Wraps a merge comparison so that its result, once the base result is ready, is replaced by a
 * FilteredMergeResult built with the supplied filter, factories, auto-merge action and source
 * sides. The filter is fetched from the retriever only when the base future completes, not at
 * construction, so it reflects whatever the retriever returns at that moment. The wrapping runs on
 * the direct executor, meaning on the thread that completes the base future, or on the
 * constructing thread if the base result is already done. Type queries and merge completion go
 * straight to the delegate.
 */
package com.mathworks.comparisons.filter.model;

import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.AutoMergeAction;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.toolbox.shared.computils.types.Retriever;

/**
 * Provides a {@link com.mathworks.comparisons.merge.MergeComparison} that is the result of
 * applying a {@link DiffComparisonFilter} to another {@code MergeComparison}.
 *
 * <p>The result of this filtered comparison will be a {@link com.mathworks.comparisons.filter.model.FilteredMergeResult}
 * containing differences that satisfy the filter.
 *
 * @param <S> The type of the details used to create each difference
 * @param <T> A concrete subtype of {@link com.mathworks.comparisons.difference.Difference} specific to the details type
 *            ({@code S}) of the comparison
 */
public class FilteredMergeComparison<S, T extends Difference<S> & Mergeable<S>>
    implements MergeDiffComparison<S, T> {
    private final MergeDiffComparison<S, T> fDelegate;
    private final ListenableFuture<MergeDiffResult<S, T>> fResultFuture;

    /**
     * Every argument besides the base comparison is only captured here and passed on to the
     * FilteredMergeResult, so none of them is used until the base result arrives.
     */
    public FilteredMergeComparison(MergeDiffComparison<S, T> baseComparison,
                                   final Retriever<DiffComparisonFilter<T, MergeDiffComparison<S, T>>> filterRetriever,
                                   final HierarchicalDiffUtilFactory hierarchicalDiffUtilFactory,
                                   final ChangesPredicateFactory changesPredicateFactory,
                                   final ConflictPredicateFactory conflictPredicateFactory,
                                   final AutoMergeAction<S, T> automergeAction,
                                   final Iterable<ComparisonSide> srcSides,
                                   final ComparisonServiceSet serviceSet) {
        fDelegate = baseComparison;
        // If the base future fails or is cancelled, the transformed future ends the same way and
        // apply is never called, so no filter is retrieved.
        fResultFuture = Futures.transform(fDelegate.getResult(), new Function<MergeDiffResult<S, T>, MergeDiffResult<S, T>>() {
            @Override
            public MergeDiffResult<S, T> apply(MergeDiffResult<S, T> result) {
                // Called once per comparison, because the base future completes only once.
                DiffComparisonFilter<T, MergeDiffComparison<S, T>> filter = filterRetriever.get();
                return new FilteredMergeResult<S, T>(result, filter, hierarchicalDiffUtilFactory, changesPredicateFactory,
                                                     conflictPredicateFactory, automergeAction, srcSides, serviceSet);
            }
        }, MoreExecutors.directExecutor());
        // Attaches logging of any failure of the filtered future to the service set's logger, so
        // an exception thrown while building the filtered result is recorded even if no caller
        // waits on the future.
        LogUtils.logFutureException(fResultFuture, serviceSet.getLogger());
    }

    /**
     * Disposes nothing, not even the delegate.
     */
    @Override
    public void dispose() {
    }

    @Override
    public ListenableFuture<MergeDiffResult<S, T>> getResult() {
        return fResultFuture;
    }

    @Override
    public ComparisonType getType() {
        // The filtered view reports the same comparison type as the comparison it wraps.
        return fDelegate.getType();
    }

    @Override
    public void completeMerge(boolean autoSave) throws ComparisonException {
        // Completing the merge acts on the delegate, not on the filtered view of its result.
        fDelegate.completeMerge(autoSave);
    }

    /**
     * Gives callers the unfiltered comparison behind this view.
     */
    public MergeDiffComparison<S, T> getDelegate() {
        return fDelegate;
    }
}
