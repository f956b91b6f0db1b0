/*
 * Runs merge mode for one comparison. startMerge builds a merge-aware comparison from the factory,
 * filters it with the current filter definition once its result arrives, and filters it again each
 * time the filter notifier changes. Each successful filtering publishes the base and the filtered
 * comparison to two deferred notifiers. completeMerge passes completion on to the current
 * comparison, disposes everything from that merge and starts a new one unless unmerged is true,
 * while fIsStarted stops a second startMerge from stacking a second filter listener.
 */
package com.mathworks.comparisons.merge;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.gui.util.SettableDeferredChangeNotifier;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.exception.ThrowingFactory;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;
import com.mathworks.toolbox.shared.computils.threads.UpdateExecutor;
import com.mathworks.util.Disposable;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * The MergeModeListener is responsible for adding listeners to FilterDefinitions from where it can
 * trigger filtering, it can build a merge comparison from a given factory, and it can clean up
 * and restart the merge.
 */
public class MergeModeListener<S, T extends Difference<S> & Mergeable<S>>
	implements MergeModeNotifier.Listener, Disposable
{
	/**
	 * Holds the current comparison and the remover of its filter listener; dispose empties it.
	 */
	private final Collection<Disposable> fMergeDisposables = new CopyOnWriteArrayList<>();
	private final ComparisonServiceSet fComparisonServiceSet;
	private final UIServiceSet fUIServiceSet;
	private final SettableChangeNotifier<FilterDefinition> fFilterNotifier;
	private final ThrowingFactory<MergeDiffComparison<S, T>> fMergeDiffComparisonFactory;
	private final SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> fFilteredComparisonNotifier;
	private final SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> fBaseComparisonNotifier;

	/**
	 * Starts as the base notifier's comparison, so completeMerge before any startMerge passes
	 * completion to that one.
	 */
	private volatile MergeDiffComparison<S, T> fMergeAwareComparison;
	private volatile boolean fIsStarted = false;

	public MergeModeListener(
		ComparisonServiceSet comparisonServiceSet,
		UIServiceSet uiServiceSet,
		SettableChangeNotifier<FilterDefinition> filterNotifier,
		SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> filteredComparisonNotifier,
		SettableDeferredChangeNotifier<MergeDiffComparison<S, T>> baseComparisonNotifier,
		ThrowingFactory<MergeDiffComparison<S, T>> mergeDiffComparisonFactory)
	{
		fComparisonServiceSet = comparisonServiceSet;
		fUIServiceSet = uiServiceSet;
		fFilterNotifier = filterNotifier;
		fFilteredComparisonNotifier = filteredComparisonNotifier;
		fBaseComparisonNotifier = baseComparisonNotifier;
		fMergeDiffComparisonFactory = mergeDiffComparisonFactory;
		fMergeAwareComparison = baseComparisonNotifier.get();
	}

	@Override
	public void startMerge()
	{
		if (fIsStarted)
		{
			return;
		}

		try
		{
			// On factory failure the warning is logged and fIsStarted stays false, so a later call
			// can retry; the previous comparison stays in the field.
			fMergeAwareComparison = fMergeDiffComparisonFactory.create();
		}
		catch (ComparisonException ex)
		{
			fComparisonServiceSet.getLogger().log(Level.WARNING, ex);
			return;
		}

		fMergeDisposables.add(fMergeAwareComparison);
		fMergeDisposables.add(addFilteredComparisonLayer(fMergeAwareComparison));
		// Set only after both disposables are registered.
		fIsStarted = true;
	}

	@Override
	public void completeMerge(boolean unmerged) throws ComparisonException
	{
		// The field may hold null when the base notifier had none and no merge has started.
		if (fMergeAwareComparison != null)
		{
			fMergeAwareComparison.completeMerge(unmerged);
		}

		// Disposing first removes the old filter listener before startMerge adds a new one,
		// otherwise both would refilter on each change.
		dispose();
		// Reset so the guard in startMerge does not reject the restart.
		fIsStarted = false;
		if (!unmerged)
		{
			startMerge();
		}
	}

	@Override
	public void dispose()
	{
		for (Disposable disposable : fMergeDisposables)
		{
			disposable.dispose();
		}
		fMergeDisposables.clear();
	}

	@Override
	public void mergeCompleted()
	{
	}

	private Disposable addFilteredComparisonLayer(final MergeDiffComparison<S, T> mergeAwareComparison)
	{
		// The first filtering uses the definition current now; later changes are handled by the
		// listener below.
		filterOnComparisonCompletion(mergeAwareComparison, fFilterNotifier.get());

		// Refiltering on a filter change is handed to an UpdateExecutor over the UI service set's
		// user-action executor instead of running on the notifier's thread.
		final UpdateExecutor filterUpdateExecutor = new UpdateExecutor(fUIServiceSet.getUserActionExecutor());
		final ChangeNotifier.ChangeListener filterListener = new ChangeNotifier.ChangeListener() {
			@Override
			public void changed()
			{
				filterUpdateExecutor.execute(new Runnable() {
					@Override
					public void run()
					{
						// The progress task stays open across the filtering and the wait for the
						// event dispatch thread, and closes when the block ends, even if either
						// throws.
						try (MutableProgressTask task = fComparisonServiceSet.getProgressController()
							.startTask(getFilteringProgressDefinition()))
						{
							doFiltering(mergeAwareComparison, fFilterNotifier.get());
							waitOnSwingThread();
						}
					}
				});
			}
		};

		fFilterNotifier.addListener(filterListener);
		return new Disposable() {
			@Override
			public void dispose()
			{
				fFilterNotifier.removeListener(filterListener);
			}
		};
	}

	private void waitOnSwingThread()
	{
		try
		{
			// Waits until the tasks currently pending on the event dispatch thread have completed.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run()
				{
					return;
				}
			});
		}
		catch (Exception ex)
		{
			// Exceptions are ignored.
		}
	}

	/**
	 * The callback runs on the thread that completes the result; a failed result is only logged
	 * and no filtering happens.
	 */
	private void filterOnComparisonCompletion(final MergeDiffComparison<S, T> mergeAwareComparison, final FilterDefinition filterDefinition) {
		final ListenableFuture<MergeDiffResult<S, T>> comparisonResult = mergeAwareComparison.getResult();
		Futures.addCallback(comparisonResult, new FutureCallback<MergeDiffResult<S, T>> () {
			@Override
			public void onSuccess(MergeDiffResult<S, T> result) {
			/* The MergeDiffResult which comparisonResult now contains can be safely discarded. */

				doFiltering(mergeAwareComparison, filterDefinition);
			}
			@Override
			public void onFailure(Throwable thrown) {
				logException(thrown);
			}
		}, MoreExecutors.directExecutor());
	}

	/**
	 * Publishes nothing until the filtered comparison's result succeeds; on failure both notifiers
	 * keep their old values and a warning is logged.
	 */
	private void doFiltering(
		final MergeDiffComparison<S, T> mergeAwareComparison,
		final FilterDefinition filterDefinition)
	{
		final MergeDiffComparison<S, T> filteredComparison = MergeUtils.filter(
			mergeAwareComparison, filterDefinition, fComparisonServiceSet);

		ListenableFuture<MergeDiffResult<S, T>> filterResult = filteredComparison.getResult();
		Futures.addCallback(filterResult, new FutureCallback<DiffResult<S, T>>()
		{
			@Override
			public void onSuccess(DiffResult<S, T> result)
			{
				// The base comparison is published before the filtered one.
				fBaseComparisonNotifier.set(mergeAwareComparison);
				fFilteredComparisonNotifier.set(filteredComparison);
			}

			@Override
			public void onFailure(Throwable thrown)
			{
				logException(thrown);
			}
		}, MoreExecutors.directExecutor());
	}

	private void logException(Throwable thrown)
	{
		fComparisonServiceSet.getLogger().log(Level.WARNING, thrown);
	}

	/**
	 * Background, indefinite and reported, shown while a filter change is applied.
	 */
	private static ProgressTaskDefinition getFilteringProgressDefinition()
	{
		return new DefinitionBuilder(ThreeWayResources.getString("progress.filtering"))
			.setBackground(true)
			.setIndefinite(true)
			.setReported(true)
			.create();
	}
}
