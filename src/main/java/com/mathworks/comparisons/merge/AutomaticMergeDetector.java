package com.mathworks.comparisons.merge;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.util.ChangeListener;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
* <code>AutomaticMergeDetector</code> simply stores which of some set of {@link
* Mergeable} differences have been automatically resolved and notifies any
* listeners when that state changes.
*/
public class AutomaticMergeDetector<S, T extends Difference<S> & Mergeable<S>>
	implements Resolvable<T>
{

	/**
	 * A set, so marking a difference twice has no effect. Membership follows the equals and
	 * hashCode of T.
	 */
	private final Collection<T> fAutomaticDifferences = Collections.synchronizedSet(new HashSet<T>());
	private final Collection<ChangeListener<T>> fListeners = new CopyOnWriteArrayList<>();

	/**
	 * Returns {@code true} iff the given {@code Difference} was previously
	 * {@link #setResolved(com.mathworks.comparisons.difference.Difference) marked as automatically
	 * merged}.
	 */
	@Override
	public boolean isResolved(T difference)
	{
		return fAutomaticDifferences.contains(difference);
	}

	/**
	 * Marks the given {@code Difference} as automatically merged. Listeners are
	 * notified only if this changes its state.
	 */
	@Override
	public void setResolved(T difference)
	{
		// add returns false for an already-marked difference, so listeners are not notified again.
		if (fAutomaticDifferences.add(difference))
		{
			notifyListeners(difference);
		}
	}

	/**
	 * Marks the given {@code Difference} as unmerged. Listeners are notified only
	 * if it was previously marked as automatically merged.
	 */
	@Override
	public void unsetResolved(T difference)
	{
		// remove returns false for a difference that was never marked, so no notification is sent.
		if (fAutomaticDifferences.remove(difference))
		{
			notifyListeners(difference);
		}
	}

	/**
	 * Returns the differences marked as automatically merged by this detector.
	 *
	 * @see #isResolved(com.mathworks.comparisons.difference.Difference)
	 */
	@Override
	public Collection<T> getResolved()
	{
		// A read-only live view: later marks and unmarks show through it.
		return Collections.unmodifiableCollection(fAutomaticDifferences);
	}

	/**
	 * Adds a listener for changes in the resolved state of elements.
	 */
	@Override
	public void addListener(ChangeListener<T> listener)
	{
		fListeners.add(listener);
	}

	/**
	 * Removes a listener for changes in the resolved state of elements.
	 */
	@Override
	public void removeListener(ChangeListener<T> listener)
	{
		fListeners.remove(listener);
	}

	private void notifyListeners(T difference)
	{
		// Listeners run synchronously on the thread that changed the state.
		for (ChangeListener<T> listener : fListeners)
		{
			listener.changed(difference);
		}
	}

}
