package com.mathworks.comparisons.filter;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.TargetDifferenceUtil;
import com.mathworks.comparisons.difference.TargetDifferenceUtilFactory;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.AggregatingMergeMetrics;
import com.mathworks.comparisons.merge.DifferenceMergeMetrics;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MetricsListener;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections15.Closure;

/**
 * This is where filtered merge results get constructed and all of the relevant filters are
 * applied to them. This is basically an application of a {@link FilteredResult} to a {@link
 * MergeDiffResult}.
 *
 * @param <S> the type of the values being compared
 * @param <T> the {@link com.mathworks.comparisons.difference.Difference} type, whose values are of type {@code S}.
 */
public class FilteredMergeResult<S, T extends Difference<S> & Mergeable<S>> implements MergeDiffResult<S, T> {
    private final TargetDifferenceUtilFactory<T> fTargetDifferenceUtil;
    private final ChangesPredicateFactory<T> fChangesPredicateFactory;
    private final ConflictPredicateFactory<T> fConflictPredicate;
    private final Closure<MergeDiffResult<S, T>> fAutoMergeAction;
    private final Iterable<ComparisonSide> fSrcSides;
    private final MergeDiffResult<S, T> fDelegate;
    private final MergeSet<S, T> fFilteredMergeSet;
    private final MergeMetrics fFilteredMetrics;
    private final FilteredResult<S, T> fBaseFilteredResult;

    /**
     * Applies the given filter to the given merge result. This wraps the actual filtering into a
     * {@link FilteredResult} object. The resulting DiffResult can't be directly swapped for the old
     * one, so a new MergeSet and MergeMetrics have to be constructed.
     *
     * @param delegate the underlying merge result
     * @param currentFilter the filter that will be applied to the comparison result
     * @param targetDifferenceUtil the factory used for creating the {@link TargetDifferenceUtil} for the filtered
     * graph model.
     * @param changesPredicateFactory the class used for creating changes predicates used by the merge metrics.
     * @param conflictPredicate the class used for creating conflicts predicates used by the merge metrics.
     * @param autoMergeAction the action to run when doAutoMerge is invoked.
     * @param srcSides the source sides used by the merge metrics.
     * @param serviceSet the services to apply to this filtered result
     */
    public FilteredMergeResult(final MergeDiffResult<S, T> delegate,
                               final DiffComparisonFilter<T, ? extends Comparison<?>> currentFilter,
                               final TargetDifferenceUtilFactory<T> targetDifferenceUtil,
                               final ChangesPredicateFactory<T> changesPredicateFactory,
                               final ConflictPredicateFactory<T> conflictPredicate,
                               final Closure<MergeDiffResult<S, T>> autoMergeAction,
                               final Iterable<ComparisonSide> srcSides,
                               final ComparisonServiceSet serviceSet) {
        fTargetDifferenceUtil = targetDifferenceUtil;
        fChangesPredicateFactory = changesPredicateFactory;
        fConflictPredicate = conflictPredicate;
        fAutoMergeAction = autoMergeAction;
        fSrcSides = srcSides;
        fDelegate = delegate;
        // MergeComparisonFilterPlugin.class selects the plugins used to filter sub-comparisons.
        // The differences and graph model are filtered with the current filter's difference
        // filter.
        fBaseFilteredResult = new FilteredResult<S, T>(delegate, currentFilter, MergeComparisonFilterPlugin.class, serviceSet, changesPredicateFactory);
        // The detectors are built over the filtered differences, so their resolved lists only hold
        // differences that pass the filter. The merge controller is the delegate's own.
        fFilteredMergeSet = new FilteredMergeSet<S, T>(fBaseFilteredResult.getDifferences(), fDelegate.getMergeSet());
        // Must run last. It needs the filtered result and merge set, and it calls
        // getSubComparisons(), which reads fBaseFilteredResult; run earlier, that field would
        // still be null.
        fFilteredMetrics = createMergeMetrics(fBaseFilteredResult, fFilteredMergeSet);
    }

    private MergeMetrics createMergeMetrics(final DiffResult<S, T> baseFilteredResult, final MergeSet<S, T> filteredMergeSet) {
        // The target util, conflict predicate and changes predicate are all created on the
        // filtered graph model, so the metrics only see differences that pass the filter.
        final TargetDifferenceUtil diffUtil =
                fTargetDifferenceUtil.create(baseFilteredResult.getDifferenceGraphModel());
        final DifferenceMergeMetrics<S, T, ?> baseMergeMetrics =
                new DifferenceMergeMetrics<S, T, MergeSet<S, T>>(filteredMergeSet,
                                                          baseFilteredResult.getDifferences(),
                                                          fConflictPredicate.create(baseFilteredResult.getDifferenceGraphModel()),
                                                          fChangesPredicateFactory.create(baseFilteredResult.getDifferenceGraphModel()),
                                                          diffUtil,
                                                          fSrcSides);
        // Sub-comparison metrics come from the filtered sub-comparisons. Ones the filter excluded
        // are absent from the map and take no part.
        return new AggregatingMergeMetrics<S, T, MergeSet<S, T>>(getSubComparisons(), baseMergeMetrics);
    }

    @Override
    public MergeSet<S, T> getMergeSet() {
        return fFilteredMergeSet;
    }

    @Override
    public DifferenceSet<S, T> getDifferences() {
        return fBaseFilteredResult.getDifferences();
    }

    @Override
    public MergeMetrics getMergeMetrics() {
        return fFilteredMetrics;
    }

    @Override
    public HierarchicalSideGraphModel<T> getDifferenceGraphModel() {
        return fBaseFilteredResult.getDifferenceGraphModel();
    }

    @Override
    public Map<T, ? extends MergeComparison<?>> getSubComparisons() {
        // Returns a read-only view, so callers cannot add or remove sub-comparisons.
        return Collections.unmodifiableMap(fBaseFilteredResult.getSubComparisons());
    }

    @Override
    public Score getScore() {
        return fBaseFilteredResult.getScore();
    }

    @Override
    public void doAutoMerge() {
        // The action receives this filtered result, not the delegate, so it works with the
        // filtered merge set and differences.
        fAutoMergeAction.execute(this);
    }

    @Override
    public void addListener(final MetricsListener metricsListener) {
        // Listeners are registered on the delegate; fFilteredMetrics never receives them.
        fDelegate.addListener(metricsListener);
    }

    @Override
    public void removeListener(final MetricsListener metricsListener) {
        fDelegate.removeListener(metricsListener);
    }
}
