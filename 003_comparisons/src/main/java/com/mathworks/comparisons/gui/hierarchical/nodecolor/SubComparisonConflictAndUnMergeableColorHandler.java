/*
 * Colors a difference with the profile's "ConflictColor" when the merge sub-comparison stored for
 * it still reports unresolved conflicts, unresolved unmergeables or unresolved unmergeable
 * conflicts. Every other difference goes to the successor transformer. The sub-comparison is
 * looked up by difference in the parent result's sub-comparison map.
 */
package com.mathworks.comparisons.gui.hierarchical.nodecolor;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.ZeroMergeMetrics;
import com.mathworks.comparisons.prefs.ColorProfile;

import java.awt.Color;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections15.Transformer;

public class SubComparisonConflictAndUnMergeableColorHandler<S, T extends Difference<S> & Mergeable<S>> implements Transformer<T, Color>
{
    private final ColorProfile fColorProfile;
    private final Transformer<T, Color> fSuccessor;
    private final DiffResult<S, T> fComparison;
    private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;

    public SubComparisonConflictAndUnMergeableColorHandler(ColorProfile colorProfile, Transformer<T, Color> successor, DiffResult<S, T> comparison, HierarchicalDiffUtil<T> hierarchicalDiffUtil)
    {
        fColorProfile = colorProfile;
        fSuccessor = successor;
        fComparison = comparison;
        fHierarchicalDiffUtil = hierarchicalDiffUtil;
    }

    /**
     * Whenever the sub-comparison check applies, the successor chain is not consulted at all.
     */
    @Override
    public Color transform(T difference)
    {
        Color retColor;
        if (colorAppliesToDifference(difference))
        {
            retColor = getMyColor();
        }
        else
        {
            retColor = fSuccessor.transform(difference);
        }
        return retColor;
    }

    private boolean colorAppliesToDifference(T difference)
    {
        // A difference with no entry in the map yields null here and returns false, which leaves
        // its color to the successor.
        MergeComparison<?> subComparison = getSubComparison(difference);
        if (subComparison == null)
        {
            return false;
        }

        MergeMetrics mergeMetrics;
        try
        {
            // get() blocks until the sub-comparison's result is ready. The result is cast to
            // MergeResult to read its metrics.
            mergeMetrics = ((MergeResult)subComparison.getResult().get()).getMergeMetrics();
        }
        catch (InterruptedException ie)
        {
            mergeMetrics = new ZeroMergeMetrics();
            // On interruption the metrics fall back to ZeroMergeMetrics, and the interrupt flag is
            // set again so callers further up can still see it.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException ee)
        {
            // A failed sub-comparison also falls back to ZeroMergeMetrics instead of letting the
            // exception escape transform.
            mergeMetrics = new ZeroMergeMetrics();
        }
        // color the difference if it has unresolved subcomparison conflicts or unmergeables
        return  mergeMetrics.countUnResolvedConflicts() != 0 || mergeMetrics.countUnResolvedUnmergeables() != 0 || mergeMetrics.countUnResolvedUnMergeableConflicts() != 0 ;
    }

    private Color getMyColor()
    {
        return fColorProfile.getColor("ConflictColor");
    }

    private MergeComparison<?> getSubComparison(T difference)
    {
        return (MergeComparison<?>)fComparison.getSubComparisons().get(difference);
    }

}
