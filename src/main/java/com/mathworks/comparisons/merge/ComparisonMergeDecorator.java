/*
 * Wraps a delegate comparison whose result holds plain differences and, once that result arrives,
 * rebuilds it as a merge result in which every delegate difference is replaced by a mergeable
 * wrapper. transformComparisonResults chains a transform onto the delegate's future: the subclass
 * hook builds the wrapped difference set and fills a two-way map from delegate to wrapper, and
 * that map then backs the forwarding graph model, the merge wrappers around sub-comparisons, the
 * score, the merge set and the metrics. getResult stays null until a subclass has called
 * transformComparisonResults, and dispose releases the merge sub-comparisons created along the way
 * and clears the parent notifier.
 */
package com.mathworks.comparisons.merge;

import com.google.common.base.Function;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.compare.BasicMergeDiffResult;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.ImmutableDiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.SettableNotifyOnChange;
import com.mathworks.util.Disposable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This {@code MergeDiffComparison} implementation holds a delegate {@link Comparison} which it
 * converts to a {@link MergeDiffComparison}. The results of this comparison are transformed into a
 * {@link DiffResult}, to be used in a merge context, having a {@link MergeWrappingGraphModel}
 * (to replace the model mapped with the delegate), a {@link DifferenceSet} (generated from the
 * delegate's result) and the sub comparisons, mapped to the new wrappers. A {@link MergeSet} is
 * also generated from the differences, in order to constitute a {@link MergeDiffResult}.
 */
public abstract class ComparisonMergeDecorator<S, T extends Difference<S> & Mergeable<S>, Delegate extends Difference<S>>
	implements MergeDiffComparison<S, T>
{

	private final Comparison<DiffResult<S, Delegate>> fDelegateComparison;
	private final MergeUISideCustomization fSideCustomization;
	private final ScoreRetriever<S, T> fScoreRetriever;
	/**
	 * Holds this decorator once transformComparisonResults has run and null again after dispose.
	 */
	private final SettableChangeNotifier<MergeDiffComparison<S, T>> fParentNotifier = new SettableNotifyOnChange<>(
		null);
	private final Logger fLogger;
	/**
	 * Collects every merge sub-comparison built by addMergeToSubComparisons so that dispose can
	 * release them.
	 */
	private final CopyOnWriteArrayList<Disposable> fDisposables = new CopyOnWriteArrayList<>();
	private final AutoMergeAction<S, T> fAutoMerge;

	/**
	 * Null until transformComparisonResults assigns it; volatile so callers of getResult on other
	 * threads see the assignment.
	 */
	private volatile ListenableFuture<MergeDiffResult<S, T>> fMergeResultFuture;

	protected ComparisonMergeDecorator(
		Comparison<DiffResult<S, Delegate>> delegateComparison,
		MergeUISideCustomization sideCustomization,
		ScoreRetriever<S, T> scoreRetriever,
		AutoMergeAction<S, T> autoMerge,
		Logger logger)
	{
		fDelegateComparison = delegateComparison;
		fSideCustomization = sideCustomization;
		fScoreRetriever = scoreRetriever;
		fAutoMerge = autoMerge;
		fLogger = logger;
	}

	protected void transformComparisonResults()
	{
		// With the direct executor, apply runs on whichever thread completes the delegate's
		// future, or at once on this thread if it is already done; a failed delegate future fails
		// this one without calling apply.
		fMergeResultFuture
					= Futures.transform(fDelegateComparison.getResult(),
											new Function<DiffResult<S, Delegate>, MergeDiffResult<S, T>>() {
												@Override
												public MergeDiffResult<S, T> apply(DiffResult<S, Delegate> input)
												{
													// The builder is filled by the subclass hook and
													// built only afterwards, so the hook must put every
													// wrapper into it; build throws if two delegates
													// share a wrapper or one delegate appears twice.
													ImmutableBiMap.Builder<Delegate, T> diffToMergeMap = ImmutableBiMap.builder();
													final DifferenceSet<S, T> tDifferenceSet = createTargetDocAndWrapDifferences(
														input, diffToMergeMap);
													ImmutableBiMap<Delegate, T> finalWrapMap = diffToMergeMap.build();
													// Keeps the delegate's tree shape but hands out the
													// wrapper of each node through finalWrapMap.
													final HierarchicalSideGraphModel<T> mergeableGraphModel =
														new MergeWrappingGraphModel<>(input.getDifferenceGraphModel(),
																					  finalWrapMap);
													final Map<T, MergeComparison<?>> mergeMappedComparisons =
														addMergeToSubComparisons(input, finalWrapMap);
													final Score score = fScoreRetriever.retrieveScore(mergeableGraphModel,
																									 tDifferenceSet,
																									 mergeMappedComparisons);
													DiffResult<S, T> rawMergeResult = new ImmutableDiffResult<>(
														tDifferenceSet, mergeableGraphModel, mergeMappedComparisons, score);
													// The merge set is made first because
													// createMergeMetrics needs it.
													MergeSet<S, T> mergeSet = createMergeSet(rawMergeResult);
													return new BasicMergeDiffResult<>(
														rawMergeResult,
														mergeMappedComparisons,
														createMergeMetrics(rawMergeResult, mergeMappedComparisons,
																		   mergeSet),
														mergeSet,
														fAutoMerge,
														fLogger);
												}

											},
											MoreExecutors.directExecutor());

		// Logs a failure of the transformed future to fLogger.
		LogUtils.logFutureException(fMergeResultFuture, fLogger);

		// Set only after the future field is assigned, so anything that reads this notifier and
		// then calls getResult finds the future.
		fParentNotifier.set(ComparisonMergeDecorator.this);
	}

	public ComparisonSide getTargetBaseSide()
	{
		// The side a merge starts from comes from the UI side customization.
		return fSideCustomization.getInitialMergeChoice();
	}

	protected abstract MergeSet<S, T> createMergeSet(DiffResult<S, T> mergeResults);

	protected abstract void addTargetSource(MergeModeDataBuilder<S, T> dataBuilder);

	protected abstract DifferenceSet<S, T> createTargetDocAndWrapDifferences(
		DiffResult<S, Delegate> input,
		ImmutableBiMap.Builder<Delegate, T> finalWrapBuilder);

	/**
	 * Builds per-difference metrics from the merge set, the wrapped differences, a conflict
	 * predicate, a changes predicate and a hierarchical diff utility, each created by a factory
	 * from the wrapped graph model. It then aggregates them with the metrics of the merge
	 * sub-comparisons.
	 */
	private MergeMetrics createMergeMetrics(
		DiffResult<S, T> rawMergeResult,
		Map<T, MergeComparison<?>> mergeMappedComparisons,
		MergeSet<S, T> mergeSet)
	{
		final HierarchicalSideGraphModel<T> mergeableGraphModel = rawMergeResult.getDifferenceGraphModel();
		final MergeMetrics differenceMergeMetrics = new DifferenceMergeMetrics<>(mergeSet,
																				 rawMergeResult.getDifferences(),
																				 fSideCustomization.getConflictPredicateFactory()
																				 .create(mergeableGraphModel),
																				 fSideCustomization.getChangesPredicateFactory()
																				 .create(mergeableGraphModel),
																				 fSideCustomization.getHierarchicalDiffUtilFactory()
																				 .create(mergeableGraphModel),
																				 fSideCustomization.getSourceSides());
		return new AggregatingMergeMetrics<>(mergeMappedComparisons, differenceMergeMetrics);
	}

	/**
	 * Every key of the delegate's sub-comparison map must be in differenceMap, since a missing key
	 * yields null and ConcurrentHashMap.put throws NullPointerException on a null key.
	 */
	private Map<T, MergeComparison<?>> addMergeToSubComparisons(
		DiffResult<S, Delegate> input,
		final Map<Delegate, T> differenceMap)
	{
		// Sized to the number of delegate sub-comparisons, one entry per sub-comparison.
		Map<T, MergeComparison<?>> mergeMappedComparisons = new ConcurrentHashMap<>(input.getSubComparisons().size());
		for (Map.Entry<Delegate, ? extends Comparison<?>> entry : input.getSubComparisons().entrySet())
		{
			final MergeModeDataBuilder<S, T> mergeModeData = new MergeModeDataBuilder<>();
			mergeModeData.setDifference(differenceMap.get(entry.getKey()));
			// Each sub-comparison gets this decorator as its parent and, through addTargetSource,
			// the subclass's target source.
			mergeModeData.setParent(ComparisonMergeDecorator.this);
			addTargetSource(mergeModeData);
			Comparison<?> subComparison = entry.getValue();
			MergeComparison<?> mergeSubComparison = MergeUtils.createMergeComparisonFromPlugin(subComparison,
																							   mergeModeData.build(),
																							   fLogger);
			// Registered before being mapped, so dispose reaches it even if a later entry fails.
			fDisposables.add(mergeSubComparison);
			mergeMappedComparisons.put(differenceMap.get(entry.getKey()), mergeSubComparison);
		}
		return mergeMappedComparisons;
	}

	@Override
	public ListenableFuture<MergeDiffResult<S, T>> getResult()
	{
		return fMergeResultFuture;
	}

	@Override
	public void dispose()
	{
		for (Disposable disposable : fDisposables)
		{
			disposable.dispose();
		}
		// The parent notifier is cleared only after all sub-comparisons have been disposed.
		fParentNotifier.set(null);
	}

	@Override
	public ComparisonType getType()
	{
		// The merge comparison reports the delegate's type unchanged.
		return fDelegateComparison.getType();
	}

	/**
	 * Presents a delegate graph in terms of wrapper nodes: arguments are turned back into delegate
	 * nodes through the inverse map, and results are turned into wrappers through the forward map.
	 * For example, if wrapper w wraps delegate d, getChildren(w) asks the delegate for the
	 * children of d and yields each child's wrapper. A delegate node absent from the map comes out
	 * as null.
	 */
	private static class MapBackedForwardingGraphModel<R, T> implements HierarchicalSideGraphModel<T>
	{

		private final HierarchicalSideGraphModel<R> fDelegateModel;
		private final BiMap<R, T> fDifferenceMap;

		private MapBackedForwardingGraphModel(HierarchicalSideGraphModel<R> mergeableGraphModel,
											  BiMap<R, T> wrapMergeable)
		{
			fDelegateModel = mergeableGraphModel;
			fDifferenceMap = wrapMergeable;
		}

		@Override
		public Iterable<T> getRoots()
		{
			return wrapIterable(fDelegateModel.getRoots());
		}

		@Override
		public T getParent(T difference, ComparisonSide side)
		{
			// Looks up the delegate node for the wrapper, asks the delegate model for its parent
			// on the given side, then maps that parent back to its wrapper.
			return fDifferenceMap.get(fDelegateModel.getParent(fDifferenceMap.inverse().get(difference), side));
		}

		@Override
		public Iterable<T> getChildren(T difference)
		{
			return wrapIterable(fDelegateModel.getChildren(fDifferenceMap.inverse().get(difference)));
		}

		/**
		 * Nothing is copied: each element is mapped only as the iterator reaches it, and remove
		 * goes straight to the delegate's iterator.
		 */
		private Iterable<T> wrapIterable(final Iterable<R> iterable)
		{
			return new Iterable<T>() {
				@Override
				public Iterator<T> iterator()
				{
					final Iterator<R> baseIterator = iterable.iterator();
					return new Iterator<T>() {

						@Override
						public boolean hasNext()
						{
							return baseIterator.hasNext();
						}

						@Override
						public T next()
						{
							return fDifferenceMap.get(baseIterator.next());
						}

						@Override
						public void remove()
						{
							baseIterator.remove();
						}

					};
				}
			};
		}
	}

	/**
	 * Adds no behaviour; it narrows the type parameters so that the wrappers must be mergeable
	 * differences.
	 */
	private static class MergeWrappingGraphModel<S, R extends Difference<S>, T extends Difference<S> & Mergeable<S>>
		extends MapBackedForwardingGraphModel<R, T>
	{
		protected MergeWrappingGraphModel(HierarchicalSideGraphModel<R> mergeableGraphModel,
										  BiMap<R, T> wrapMergeable)
		{
			super(mergeableGraphModel, wrapMergeable);
		}
	}

	/**
	* Determines the score for the result returned from this comparison.
	*/
	public static interface ScoreRetriever<S, T extends Difference<S>>
	{

		/**
		 * Called once per transformed result, with the wrapped graph, the wrapped differences and
		 * the merge sub-comparisons.
		 */
		Score retrieveScore(HierarchicalSideGraphModel<T> graph,
							DifferenceSet<S, T> differences,
							Map<T, ? extends Comparison<?>> subComparisonMap);
	}

}
