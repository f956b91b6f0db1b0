package com.mathworks.comparisons.filter.model;

import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.toolbox.shared.computils.types.Retriever;

/**
 * Provides a {@link Comparison} that is the result of applying a {@link DiffComparisonFilter}
 * to another {@code Comparison}.
 *
 * <p>The result of this filtered comparison will be a {@link FilteredResult}
 * containing differences that satisfy the filter.
 *
 * @param <S> The type of the details used to create each difference
 * @param <T> A concrete subtype of {@link com.mathworks.comparisons.difference.Difference} specific to the details type
 *            ({@code S}) of the comparison
 */
public class FilteredComparison<S, T extends Difference<S>>
    implements Comparison<DiffResult<S, T>> {
    private final Comparison<DiffResult<S, T>> fDelegate;
    private final ListenableFuture<DiffResult<S, T>> fResultFuture;

    public FilteredComparison(Comparison<DiffResult<S, T>> baseComparison,
                              final Retriever<DiffComparisonFilter<T, Comparison<DiffResult<S, T>>>> resultFilterRetriever,
                              final ComparisonServiceSet serviceSet,
                              final ChangesPredicateFactory changesPredicateFactory) {
        fDelegate = baseComparison;
        // The filtered result is derived from the base result's future. With directExecutor the
        // function runs on whichever thread completes that future, or at once if it is already
        // done. If the base result fails, the function never runs and this future fails with the
        // same exception.
        fResultFuture = Futures.transform(fDelegate.getResult(), new Function<DiffResult<S, T>, DiffResult<S, T>>() {
            @Override
            public DiffResult<S, T> apply(DiffResult<S, T> result) {
                // The filter is fetched when the base result arrives, not when this object is
                // built.
                DiffComparisonFilter<T, Comparison<DiffResult<S, T>>> filter = resultFilterRetriever.get();
                return new FilteredResult<S, T>(result, filter, ComparisonFilterPlugin.class, serviceSet, changesPredicateFactory);
            }
        }, MoreExecutors.directExecutor());
        // Failures of the filtered future are logged through the service set's logger.
        LogUtils.logFutureException(fResultFuture, serviceSet.getLogger());
    }

    @Override
    public void dispose() {
    }

    @Override
    public ListenableFuture<DiffResult<S, T>> getResult() {
        return fResultFuture;
    }

    @Override
    public ComparisonType getType() {
        return fDelegate.getType();
    }

    public Comparison<DiffResult<S, T>> getDelegate() {
        return fDelegate;
    }
}
