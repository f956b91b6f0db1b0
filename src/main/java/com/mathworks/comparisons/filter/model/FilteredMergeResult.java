/*
 * Presents a merge result whose differences, merge set and metrics are restricted by a difference
 * filter. A FilteredResult does the filtering of differences, the graph model, sub-comparisons and
 * score. A FilteredMergeSet combines those filtered differences with the delegate's merge set.
 * Merge metrics are then computed from the filtered result and filtered merge set. All of this is
 * built eagerly in the constructor, in that order, because each step reads what the previous one
 * produced. Listener registration goes to the delegate, and auto-merge runs against this filtered
 * view.
 */
package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.AggregatingMergeMetrics;
import com.mathworks.comparisons.merge.AutoMergeAction;
import com.mathworks.comparisons.merge.DifferenceMergeMetrics;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MetricsListener;

import java.util.Collections;
import java.util.Map;

/**
 * Provides a {@link com.mathworks.comparisons.compare.DiffResult} that has the items it holds filtered by a filter
 * implementing {@link DiffComparisonFilter}.
 *
 * @param <S> The type of the details used to create each difference
 * @param <T> A concrete subtype of {@link com.mathworks.comparisons.difference.Difference} specific to the details type
 *            ({@code S}) of the comparison
 */
public class FilteredMergeResult<S, T extends Difference<S> & Mergeable<S>>
    implements MergeDiffResult<S, T> {
    private final HierarchicalDiffUtilFactory fHierarchicalDiffUtilFactory;
    private final ChangesPredicateFactory fChangesPredicateFactory;
    private final ConflictPredicateFactory fConflictPredicateFactory;
    private final AutoMergeAction<S, T> fAutoMergeAction;
    private final Iterable<ComparisonSide> fSrcSides;
    private final MergeDiffResult<S, T> fDelegate;
    private final MergeSet<S, T> fFilteredMergeSet;
    private final MergeMetrics fFilteredMetrics;
    private final FilteredResult<S, T> fBaseFilteredResult;
    private final ComparisonServiceSet fComparisonServiceSet;

    /**
     * The filter's comparison type is left open, so filters made for any comparison over the same
     * difference type can be applied.
     */
    public FilteredMergeResult(MergeDiffResult<S, T> baseResult,
                               DiffComparisonFilter<T, ? extends Comparison<?>> filter,
                               HierarchicalDiffUtilFactory hierarchicalDiffUtilFactory,
                               ChangesPredicateFactory changesPredicateFactory,
                               ConflictPredicateFactory conflictPredicateFactory,
                               AutoMergeAction<S, T> automergeAction, Iterable<ComparisonSide> srcSides,
                               ComparisonServiceSet comparisonServiceSet) {
        // These fields must be assigned before createMergeMetrics runs at the end of the
        // constructor, because it reads the diff util factory, both predicate factories and the
        // source sides.
        fHierarchicalDiffUtilFactory = hierarchicalDiffUtilFactory;
        fChangesPredicateFactory = changesPredicateFactory;
        fConflictPredicateFactory = conflictPredicateFactory;
        fAutoMergeAction = automergeAction;
        fSrcSides = srcSides;
        fDelegate = baseResult;
        fComparisonServiceSet = comparisonServiceSet;
        // Passes the merge plugin class where FilteredComparison passes
        // ComparisonFilterPlugin.class, so the same FilteredResult type serves both kinds of
        // plugin.
        fBaseFilteredResult = new FilteredResult<S, T>(baseResult, filter,MergeComparisonFilterPlugin.class, comparisonServiceSet,
                                                       changesPredicateFactory);
        // Pairs the filtered difference set with the delegate's unfiltered merge set.
        fFilteredMergeSet = new FilteredMergeSet<S, T>(fBaseFilteredResult.getDifferences(), fDelegate.getMergeSet());
        // Built last because it calls getSubComparisons, which reads fBaseFilteredResult.
        fFilteredMetrics = createMergeMetrics(fBaseFilteredResult, fFilteredMergeSet);
    }

    private MergeMetrics createMergeMetrics(DiffResult<S, T> baseDiffResult, MergeSet<S, T> mergeSet) {
        // The diff util and both predicates are created from the same filtered graph model, so
        // metrics only see the structure that survived filtering.
        HierarchicalDiffUtil diffUtil = fHierarchicalDiffUtilFactory.create(baseDiffResult.getDifferenceGraphModel());
        DifferenceMergeMetrics<S, T> subMetrics = new DifferenceMergeMetrics<S, T>(mergeSet,
                                                   baseDiffResult.getDifferences(),
                                                   fConflictPredicateFactory.create(baseDiffResult.getDifferenceGraphModel()),
                                                   fChangesPredicateFactory.create(baseDiffResult.getDifferenceGraphModel()),
                                                   diffUtil,
                                                   fSrcSides);
        // Combines the filtered sub-comparisons with the metrics for this level's differences.
        return new AggregatingMergeMetrics<T>(getSubComparisons(), subMetrics);
    }

    @Override
    public MergeSet<S, T> getMergeSet() {
        // Returns the filtered merge set, not the delegate's.
        return fFilteredMergeSet;
    }

    @Override
    public DifferenceSet<S, T> getDifferences() {
        return fBaseFilteredResult.getDifferences();
    }

    @Override
    public MergeMetrics getMergeMetrics() {
        // Returns the single instance built at construction; no new metrics object is created per
        // call.
        return fFilteredMetrics;
    }

    @Override
    public HierarchicalSideGraphModel<T> getDifferenceGraphModel() {
        return fBaseFilteredResult.getDifferenceGraphModel();
    }

    @Override
    public Map<T, ? extends MergeComparison<?>> getSubComparisons() {
        // The unchecked cast assumes every value from the filtered result is a MergeComparison;
        // because of erasure, a value of another type would only fail when a caller uses it as
        // one. The map is wrapped so callers cannot change it, and a new wrapper is made on each
        // call.
        return Collections.unmodifiableMap((Map<T, ? extends MergeComparison<?>>) fBaseFilteredResult.getSubComparisons());
    }

    @Override
    public Score getScore() {
        return fBaseFilteredResult.getScore();
    }

    @Override
    public void doAutoMerge() {
        // Passes this rather than the delegate, so auto-merge works on the filtered differences
        // and filtered merge set.
        fAutoMergeAction.doAutoMerge(this, fComparisonServiceSet.getLogger());
    }

    @Override
    public void addListener(MetricsListener metricsListener) {
        // Listeners are registered on the delegate, so they receive the delegate's events, not
        // events from fFilteredMetrics.
        fDelegate.addListener(metricsListener);
    }

    @Override
    public void removeListener(MetricsListener metricsListener) {
        // Removal mirrors addListener and also goes to the delegate.
        fDelegate.removeListener(metricsListener);
    }
}
