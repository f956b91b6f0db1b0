/*
 * Paints a difference in the profile's conflict color when its nested merge comparison is not
 * shown in the tree and still has unresolved conflicts, unmergeables or unmergeable conflicts.
 * Every other difference is passed to the successor transformer. The test is done by the nested
 * DifferencePredicate, which looks up the difference's sub-comparison in the diff result and reads
 * that sub-merge's merge metrics, waiting on its result future.
 */
package com.mathworks.comparisons.gui.hierarchical.nodecolor;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.ZeroMergeMetrics;
import com.mathworks.comparisons.prefs.ColorProfile;

import java.awt.Color;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import org.apache.commons.collections15.Transformer;

public class SubComparisonConflictAndUnMergeableColorHandler<S, T extends Difference<S> & Mergeable<S>>
	implements Transformer<T, Color> {

    private final ColorProfile fColorProfile;	
    private final Transformer<T, Color> fSuccessor;
    /**
     * Built from the same result kept in fResult.
     */
    private final DifferencePredicate<S, T> fAppliesTo;
    private final DiffResult<S, T> fResult;

    public SubComparisonConflictAndUnMergeableColorHandler(ColorProfile colorProfile, Transformer<T, Color> successor, DiffResult<S, T> result) {
    	fColorProfile = colorProfile;
    	fSuccessor = successor;
    	fResult = result;
    	fAppliesTo = new DifferencePredicate<S, T>(result);
    }
    
	@Override
	public Color transform(T difference) {
		if(fAppliesTo.test(difference)) {
			// The color is looked up by the "ConflictColor" key on every call, not cached.
			return getMyColor();
		} else {
			return fSuccessor.transform(difference);
		}
	}
	
	private Color getMyColor() {
		return fColorProfile.getColor("ConflictColor");
	}
    
    public static class DifferencePredicate<S, T extends Difference<S> & Mergeable<S>> 
        implements Predicate<T> {
    	
    	private final DiffResult<S, T> fResult;
    	
    	public DifferencePredicate(DiffResult<S, T> result) {
    		fResult = result;
    	}
    	
		@Override
		public boolean test(T difference) {
			// Entries in the result's sub-comparison map must be MergeComparison instances, as the
			// cast in getSubComparison requires. A difference with no sub-comparison returns
			// false.
			final MergeComparison<?> subMerge = getSubComparison(difference);			
			if(subMerge == null || DifferenceTreeModelUtils.displayInTree(subMerge)) {
				// The main merge will already handle this
				return false;
			}
			
			// must determine if any unresolved item 
			MergeMetrics metrics;
			try {
				// get() blocks until the sub-merge result is ready, and the result must be a
				// MergeResult.
				metrics = ((MergeResult) subMerge.getResult().get()).getMergeMetrics();
			} catch(InterruptedException e) {
				// On interruption, zero metrics make the test return false, and the interrupt flag
				// is set again so callers can still see it.
				metrics = new ZeroMergeMetrics();
				Thread.currentThread().interrupt();
			} catch(ExecutionException e) {
				// A failed sub-merge also counts as having nothing unresolved.
				metrics = new ZeroMergeMetrics();
			}
			
			// Any single nonzero count is enough; for example, 0 conflicts and 2 unresolved
			// unmergeables gives true.
			return metrics.countUnResolvedConflicts() != 0 ||
					metrics.countUnResolvedUnmergeables() != 0 ||
					metrics.countUnResolvedUnMergeableConflicts() != 0;
		}
		
		private MergeComparison<?> getSubComparison(T difference) {
			return (MergeComparison<?>) fResult.getSubComparisons().get(difference);
		}
    }
}
