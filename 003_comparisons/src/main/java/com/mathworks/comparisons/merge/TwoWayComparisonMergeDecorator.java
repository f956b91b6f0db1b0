/*
 * Turns a plain two-way comparison into a merge comparison by transforming its future result. When
 * the delegate result arrives, the subclass wraps each raw difference into a mergeable one and
 * records the pair in a bidirectional map. A graph model then translates the delegate's hierarchy
 * through that map, and each raw sub-comparison is rebuilt as a merge comparison with this object
 * as its parent. From these the score, merge set and merge metrics are computed and bundled into a
 * BasicMergeDiffResult. Subclasses supply the merge set, the target source for sub-comparisons and
 * the wrapping, and must call transformComparisonResults before getResult returns anything.
 * dispose releases the created sub-comparisons and clears the parent notifier.
 */
package com.mathworks.comparisons.merge;

import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.compare.BasicMergeDiffResult;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.compare.two.TwoWayConflictPredicate;
import com.mathworks.comparisons.compare.two.TwoWayHierarchyMovePredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.util.TwoWayMergeHierarchyUtil;
import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.comparisons.util.SetableNotifyOnChange;
import com.mathworks.util.Disposable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decorates two way Comparisons so that their results can be used for merging.
 */
public abstract class TwoWayComparisonMergeDecorator<S, T extends TwoSourceDifference<S> & Mergeable<S>>
    implements MergeDiffComparison<S, T> {

  private final Comparison<DiffResult<S, TwoSourceDifference<S>>> fDelegateComparison;
  /**
   * Fixed; no code here ever changes it.
   */
  private final ComparisonSide fTargetBaseSide = MergeUtils.DEFAULT_INITIAL_TWO_MERGE_SIDE;
  /**
   * Holds null until the result transform is set up and again after dispose.
   */
  private final SetableChangeNotifier<MergeDiffComparison<S, T>> fParentNotifier
      = new SetableNotifyOnChange<>(null);
  private final Logger fLogger;
  /**
   * Merge sub-comparisons created while building the result, kept so dispose can release them.
   * Copy-on-write lets dispose iterate while the transform may still be adding entries.
   */
  private final CopyOnWriteArrayList<Disposable> fDisposables = new CopyOnWriteArrayList<>();

  /**
   * Null until transformComparisonResults runs. Volatile so that a getResult call on another
   * thread sees the assignment.
   */
  private volatile ListenableFuture<MergeDiffResult<S, T>> fMergeResultFuture;

  /**
   * Nothing is started here, so a subclass constructor must call transformComparisonResults once
   * its own state is ready.
   */
  protected TwoWayComparisonMergeDecorator(
      Comparison<DiffResult<S, TwoSourceDifference<S>>> delegateComparison,
      Logger logger) {
    fDelegateComparison = delegateComparison;
    fLogger = logger;
  }

  protected void transformComparisonResults() {
    // Futures.transform applies the function once the delegate's result completes. If the delegate
    // fails, the returned future fails with the same cause.
    fMergeResultFuture = Futures
        .transform(fDelegateComparison.getResult(),
            new Function<DiffResult<S, TwoSourceDifference<S>>, MergeDiffResult<S, T>>() {

              @Override
              public MergeDiffResult<S, T> apply(
                  DiffResult<S, TwoSourceDifference<S>> rawDiffResult) {
                // ImmutableBiMap's build throws if two raw differences or two wrapped differences
                // repeat. The one-to-one pairing is what lets the graph model below look up in
                // both directions.
                ImmutableBiMap.Builder<TwoSourceDifference<S>, T> rawToMergeDiffBuilder
                    = ImmutableBiMap
                        .builder();
                // The subclass fills the builder as it wraps, so the map can only be built after
                // this call.
                DifferenceSet<S, T> targetDocAndDifferences = createTargetDocAndWrapDifferences(
                    rawDiffResult,
                    rawToMergeDiffBuilder);
                ImmutableBiMap<TwoSourceDifference<S>, T> rawToMergeDiffMap
                    = rawToMergeDiffBuilder
                        .build();
                HierarchicalSideGraphModel<T> graphModel = new MergeWrappingGraphModel<>(
                    rawDiffResult.getDifferenceGraphModel(), rawToMergeDiffMap
                );
                // Needs the built map to key each sub-comparison by its wrapped difference rather
                // than the raw one.
                Map<T, MergeComparison<?>> subComparisons = addMergeToSubComparisons(rawDiffResult,
                    rawToMergeDiffMap);
                Score score = Score.hasTwoWayDifferences(graphModel, targetDocAndDifferences,
                    subComparisons);

                final ImmutableDiffResult<S, T> diffResult
                    = new ImmutableDiffResult<>(targetDocAndDifferences, graphModel,
                        subComparisons,
                        score);
                // Created from the finished diff result before the metrics, because the metrics
                // read from this merge set.
                MergeSet<S, T> mergeSet = createMergeSet(diffResult);
                return new BasicMergeDiffResult<S, T>(diffResult, subComparisons,
                    createMergeMetrics(diffResult, subComparisons, mergeSet),
                    mergeSet,
                    new NoAutoMerge<T>());
              }

            }
            );
    // Failures of the transformed future are logged through this decorator's logger.
    LogUtils.logFutureException(fMergeResultFuture, fLogger);
    // Marks this decorator as the current parent only after the result future exists.
    fParentNotifier.set(this);
  }

  public ComparisonSide getTargetBaseSide() {
    return fTargetBaseSide;
  }

  protected abstract MergeSet<S, T> createMergeSet(DiffResult<S, T> diffResult);

  protected abstract void addTargetSource(MergeModeDataBuilder<S, T> builder);

  protected abstract DifferenceSet<S, T> createTargetDocAndWrapDifferences(
      DiffResult<S, TwoSourceDifference<S>> result,
      ImmutableBiMap.Builder<TwoSourceDifference<S>, T> rawToMergeDiffBuilder);

  private MergeMetrics createMergeMetrics(DiffResult<S, T> diffResult,
      Map<T, MergeComparison<?>> subComparisons, MergeSet<S, T> mergeSet) {
    // Both the hierarchy helper and the move predicate read the wrapped graph model, not the
    // delegate's raw one.
    TwoWayMergeHierarchyUtil<S, T> mergeHierarchyUtil = new TwoWayMergeHierarchyUtil<>(
        diffResult.getDifferenceGraphModel());
    DifferenceMergeMetrics baseMetrics = new DifferenceMergeMetrics<S, T>(mergeSet,
        diffResult.getDifferences(), new TwoWayConflictPredicate<S, T>(),
        new DifferenceChangesPredicate<S, T>(
            new TwoWayHierarchyMovePredicate<S, T>(diffResult.getDifferenceGraphModel()
            ), SideUtil.TWO_CHOICE_SIDES
        ),
        mergeHierarchyUtil, SideUtil.TWO_CHOICE_SIDES
        );
    // Combines this level's difference metrics with those of every nested merge comparison.
    return new AggregatingMergeMetrics<>(subComparisons, baseMetrics);

  }

  private Map<T, MergeComparison<?>> addMergeToSubComparisons(
      DiffResult<S, TwoSourceDifference<S>> rawDiffResult,
      Map<TwoSourceDifference<S>, T> rawToMergeDiffMap) {
    // ConcurrentHashMap rejects null keys and values. Every raw difference that owns a
    // sub-comparison must therefore have been wrapped, or the put below throws
    // NullPointerException.
    Map<T, MergeComparison<?>> subComparisons = new ConcurrentHashMap<>(
        rawDiffResult.getSubComparisons
        ()
            .size()
    );

    for (Map.Entry<TwoSourceDifference<S>, Comparison<?>> rawDiffToSub : rawDiffResult
        .getSubComparisons()
        .entrySet()) {
      // A fresh builder per sub-comparison carries its wrapped difference and this decorator as
      // parent, before the subclass adds its target source.
      MergeModeDataBuilder<S, T> builder = new MergeModeDataBuilder<>();
      builder.setDifference(rawToMergeDiffMap.get(rawDiffToSub.getKey()));
      builder.setParent(this);
      addTargetSource(builder);
      MergeComparison<?> subComparison = MergeUtils.createMergeComparisonFromPlugin(rawDiffToSub.getValue(),
          builder.build(),
          fLogger);
      // Registered so that dispose releases it along with the others.
      fDisposables.add(subComparison);
      subComparisons.put(rawToMergeDiffMap.get(rawDiffToSub.getKey()), subComparison);
    }
    return subComparisons;
  }

  /**
   * Get the result of the comparison. This method is non-blocking, but if a get on the future
   * returned is executed while a comparison is still running the get will block until the
   * comparison is complete.
   *
   * @return Future to the result of the comparison. The future will return a MergeDiffResult
   */
  @Override
  public ListenableFuture<MergeDiffResult<S, T>> getResult() {
    // Null if transformComparisonResults has not yet been called.
    return fMergeResultFuture;
  }

  @Override
  public void dispose() {
    // Iterates a snapshot of the list, so entries added during the loop are not disposed in this
    // call.
    for (Disposable disposable : fDisposables) {
      disposable.dispose();
    }
    // Clearing the notifier after disposing the children detaches this decorator as a parent.
    fParentNotifier.set(null);
  }

  /**
   * Returns the type of the delegate comparison.
   */
  @Override
  public ComparisonType getType() {
    // The delegate's type is reported unchanged, so the merge wrapper is typed like the comparison
    // it decorates.
    return fDelegateComparison.getType();
  }

  /**
   * Adds nothing beyond MapBackedForwardingGraphModel; it only constrains both difference types to
   * Difference and the wrapped type to Mergeable.
   */
  private static class MergeWrappingGraphModel<S, R extends Difference<S>, T
      extends Difference<S> & Mergeable<S>>
      extends MapBackedForwardingGraphModel<R, T> {

    protected MergeWrappingGraphModel(HierarchicalSideGraphModel<R> graphModel,
        BiMap<R, T> differenceMap) {
      super(graphModel, differenceMap);
    }
  }

  /**
   * A live view rather than a copy. Each query maps a wrapped difference back to its raw one
   * through the inverse map, asks the delegate model, and maps the answer forward again. Example:
   * getParent(w) looks up raw r, gets the delegate's parent p of r on that side, and returns the
   * wrapped value stored for p.
   */
  private static class MapBackedForwardingGraphModel<R, T> implements HierarchicalSideGraphModel<T> {
    private final HierarchicalSideGraphModel<R> fDelegateModel;
    private final BiMap<R, T> fDifferenceMap;

    private MapBackedForwardingGraphModel(HierarchicalSideGraphModel<R> delegateModel,
        BiMap<R, T> rawToMergeDiffMap) {
      fDelegateModel = delegateModel;
      fDifferenceMap = rawToMergeDiffMap;
    }

    @Override
    public Iterable<T> getRoots() {
      return wrapIterable(fDelegateModel.getRoots());
    }

    @Override
    public T getParent(T value, ComparisonSide forSide) {
      return fDifferenceMap.get(fDelegateModel.getParent(fDifferenceMap.inverse().get(value),
          forSide));
    }

    @Override
    public Iterable<T> getChildren(T value) {
      return wrapIterable(fDelegateModel.getChildren(fDifferenceMap.inverse().get(value)));
    }

    /**
     * The mapping is lazy: each element is translated only when next is called, so later changes
     * to the delegate's iterable show through.
     */
    private Iterable<T> wrapIterable(final Iterable<R> baseIterable) {


      return new Iterable<T>() {
        @Override
        public Iterator<T> iterator() {
          final Iterator<R> baseIterator = baseIterable.iterator();
          return new Iterator<T>() {
            @Override
            public boolean hasNext() {
              return baseIterator.hasNext();
            }

            @Override
            public T next() {
              // A raw difference with no entry in the map comes out as null.
              return fDifferenceMap.get(baseIterator.next());
            }

            @Override
            public void remove() {
              // Removal goes to the delegate's underlying iterator, not to the map.
              baseIterator.remove();
            }
          };
        }
      };
    }
  }
}
