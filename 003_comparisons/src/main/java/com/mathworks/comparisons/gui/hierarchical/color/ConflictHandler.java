/*
 * Acts as the CombinedHandler's applicability test and color source for merge conflicts. The test
 * reads the side, the changes predicate and the hierarchy utility from ColorData, and reads
 * conflict state from the predicate and the MergeSet's detector. Both the cell color and the bar
 * color come from the profile's "ConflictColor" entry; the bar uses the richer variant from
 * ThreeWayDiffColorCollection.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.prefs.ThreeWayDiffColorCollection;

import java.awt.Color;

/**
 * Colors unresolved conflicted differences whose hierarchy is suitable for merging.
 * @param <S>
 * @param <T>
 */
public class ConflictHandler<S, T extends Difference<S> & Mergeable<S>> extends CombinedHandler<S, T>
{
    private final ColorData<S, T> fColorData;
    private final ConflictPredicate<T> fConflictPredicate;
    private final MergeSet<S, T> fMergeSet;

    public ConflictHandler(ColorData<S, T> colorData, ConflictPredicate<T> conflictPredicate, MergeSet<S, T> mergeSet)
    {
        fColorData = colorData;
        fConflictPredicate = conflictPredicate;
        fMergeSet = mergeSet;
    }

    @Override
    protected boolean colorAppliesToDifference(T difference)
    {
        // The checks are chained with &&, so once one fails, the later ones are not evaluated; for
        // example, a conflict the detector reports as resolved never reaches the snippet or
        // hierarchy checks.
        boolean colorAppliesToDifference = fConflictPredicate.isConflicted(difference)
                && !fMergeSet.getConflictDetector().isResolved(difference);

        // the target side always applies; other sides need a snippet
        colorAppliesToDifference = colorAppliesToDifference && (SideUtil.isTarget(fColorData.getComparisonSide())
                || difference.getSnippet(fColorData.getComparisonSide()) != null);
        // The difference must also have a source on the side its target snippet choice points to.
        colorAppliesToDifference = colorAppliesToDifference
                && difference.getSource(difference.getTargetSnippetChoice()) != null;

        // The hierarchy check uses the changes predicate and utility chosen by the ColorData
        // factory, so the three-way and two-way setups can judge the same difference differently.
        colorAppliesToDifference = colorAppliesToDifference
                && (MergeUtils.isDiffHierarchyMergeSuitable(difference, fColorData.getChangesPredicate(),
                                                            fColorData.getHierarchicalDiffUtil()));

        return colorAppliesToDifference;
    }

    @Override
    protected Color getMyColor(T difference)
    {
        // Every qualifying difference gets the same color; the difference argument is not
        // consulted.
        return fColorData.getColorProfile().getColor("ConflictColor");
    }

    @Override
    protected Color getMyBarColor(T difference)
    {
        return ThreeWayDiffColorCollection
                .getRicherColor(fColorData.getColorProfile(),
                                fColorData.getColorProfile().getColor("ConflictColor"));
    }
}
