/*
 * Decides whether to show a merge button for a difference and side. A wrapped decider must approve
 * first; only then are the merge controller and an automatic-resolution check consulted. If the
 * difference can be merged from the source sides, the button appears only when this particular
 * side can also be merged. If it cannot be merged, the button still appears when the difference is
 * already resolved and the choice needs no action.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.merge.Resolvable;

public class UnMergeableAwareDisplayDecider<S, T extends Difference<S> & Mergeable<S>> implements MergeControlDisplayDecider<S, T> {

	private final MergeControlDisplayDecider<S, T> fDelegate;
	private final MergeController<S, T> fMergeController;
	private final Resolvable<T> fAutomaticMergeDetector;
	private final Iterable<ComparisonSide> fSrcSides;

	public UnMergeableAwareDisplayDecider(MergeControlDisplayDecider<S, T> delegate, 
			MergeController<S, T> mergeController, Resolvable<T> automaticMergeDetector, Iterable<ComparisonSide> srcSides) {
		fDelegate = delegate;
		fMergeController = mergeController;
		fAutomaticMergeDetector = automaticMergeDetector;
		fSrcSides = srcSides;
	}
	
	@Override
	public boolean shouldDisplayMergeButtonForChoice(final T difference,
			final ComparisonSide side) {
		// A veto from the delegate returns early, so the controller and resolution checks below
		// never run for that choice.
		if(!fDelegate.shouldDisplayMergeButtonForChoice(difference,  side)) {
			return false;
		}
		
		final boolean canMerge = MergeUtils.canMerge(difference, fMergeController, fSrcSides);
		final boolean canMergeThis = fMergeController.canMerge(difference, side);
		final boolean resolved = fAutomaticMergeDetector.isResolved(difference);		
		final boolean requiresAction = MergeUtils.mergeChoiceRequiresAction(difference, side);
		
		// Example: canMerge false, resolved true, requiresAction false gives true. Example:
		// canMerge true but canMergeThis false gives false, whatever resolved says.
		return (canMerge && canMergeThis) || (!canMerge && resolved && !requiresAction);
	}
}
