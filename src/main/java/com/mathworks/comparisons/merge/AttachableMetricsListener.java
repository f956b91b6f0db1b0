package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.util.Disposable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections15.Closure;

/**
 * This class decorates a {@link MetricsListener}, and holds an underlying {@link
 * MergeDiffComparison}. The linking then allows for the calling, dismantling and reattaching of
 * the listening over the differences.
 */
public class AttachableMetricsListener
{
	/**
	 * Holds one remover per listener added in attachMetricsListeners. detach runs and clears them
	 * so the same comparison can be attached again.
	 */
	private final Collection<Disposable> fDisposables = Collections.synchronizedList(new LinkedList<Disposable>());

	private volatile MergeDiffComparison<?, ?> fMergeAwareComparison;
	/**
	 * Copy-on-write, so delegates can be added or removed while the main runnable is looping over
	 * them during a notification.
	 */
	private final Collection<MetricsListener> fDelegateListeners = new CopyOnWriteArrayList<MetricsListener>();
	/**
	 * Shared by every attached result. All metrics events fan out from here to the current
	 * delegates.
	 */
	private final Runnable fMainMetricsListener = new Runnable() {
		@Override
		public void run() {
			for (MetricsListener listener : fDelegateListeners) {
				listener.metricsChanged();
			}
		}
	};

	/**
	 * Attach this AttachableMetricsListener to a {@link MergeDiffComparison}
	 *
	 * @param comparison MergeDiffComparison to listen to
	 */
	public void attach(MergeDiffComparison<?, ?> comparison)
	{
		// Call detach before attaching again. Otherwise the listeners from the earlier attach stay
		// registered and events arrive twice.
		fMergeAwareComparison = comparison;
		attachMetricsListeners(fMainMetricsListener);
	}

	/**
	 * Add a delegate listener to this AttachableMetricsListener
	 *
	 * @param listener delegate listener
	 */
	public void addMetricsListener(MetricsListener listener)
	{
		fDelegateListeners.add(listener);
	}

	/**
	 * Remove a delegate listener from this AttachableMetricsListener
	 *
	 * @param listener delegate listener
	 */
	public void removeMetricsListener(MetricsListener listener)
	{
		fDelegateListeners.remove(listener);
	}

	/**
	 * Detach this AttachableMetricsListener from its {@link MergeDiffComparison}. After this method
	 * is called, {@link AttachableMetricsListener#attach(MergeDiffComparison)} can be called to
	 * re-attach to the given comparison.
	 */
	public void detach()
	{
		for (Disposable disposable : fDisposables)
		{
			disposable.dispose();
		}
		fDisposables.clear();
	}

	/**
	 * Attach the given {@link Runnable} to the diffResults that correspond to the stored {@link
	 * MergeDiffComparison}
	 *
	 * @param metricsListenerRunable Runable to handle "metricsChanged" type events.
	 */
	private void attachMetricsListeners(final Runnable metricsListenerRunable) {
		// Each result gets its own wrapper listener, so the matching Disposable removes exactly
		// that instance.
		Closure<MergeResult> attachMetrics = new Closure<MergeResult>() {
			@Override
			public void execute(final MergeResult mergeResult) {
				final MetricsListener metricsListener = new MetricsListener() {
					@Override
					public void metricsChanged() {
						metricsListenerRunable.run();
					}
				};
				mergeResult.addListener(metricsListener);
				fDisposables.add(new Disposable() {
					@Override
					public void dispose() {
						mergeResult.removeListener(metricsListener);
					}
				});
			}
		};

		try {
			// Blocks until the comparison result is ready. If the computation failed, nothing is
			// attached and no metrics events are forwarded.
			attachMetrics.execute(fMergeAwareComparison.getResult().get());
		} catch (InterruptedException ie) {
			// Restores the interrupt flag; the listener stays unattached.
			Thread.currentThread().interrupt();
		} catch (ExecutionException ee) {
			// nothing to do
		}
	}
}
