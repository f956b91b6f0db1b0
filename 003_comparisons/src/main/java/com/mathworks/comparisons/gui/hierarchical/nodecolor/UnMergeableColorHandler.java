/*
 * Decides which differences count as unmergeable for coloring, and splits them into resolved and
 * unresolved. The outer class holds the shared test and has a private constructor. Only its nested
 * Resolved and UnResolved handlers create instances, each for its own use. Both nested handlers
 * apply to the same considered differences and use opposite results of the unmergeable detector's
 * isResolved. As a result, a considered difference gets "ResolvedUnMergeableColor" from Resolved
 * or "ConflictColor" from UnResolved, with a richer variant of that color for bars.
 */
package com.mathworks.comparisons.gui.hierarchical.nodecolor;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.three.DeletionFromBase;
import com.mathworks.comparisons.compare.three.ThreeWayMergeHierarchyMove;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeMergeHierarchyUtil;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.gui.hierarchical.color.ColorData;
import com.mathworks.comparisons.gui.hierarchical.color.CombinedHandler;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.ThreeWayDiffColorCollection;

import java.awt.Color;
import java.util.Collections;

public class UnMergeableColorHandler<S, T extends Difference<S> & Mergeable<S>>
{
    private final ColorData<S, T> fColorData;
    private final DeletionPredicate<T> fDeletionPredicate;
    private final ChangesPredicate<T> fChangesPredicate;
    /**
     * Read-only collection of every ThreeWaySourceChoice side, checked by canMerge in
     * considerDifference.
     */
    private final Iterable<ComparisonSide> fSrcSides;


    private UnMergeableColorHandler(final ColorData<S, T> colorData, final MergeSet<S, T> mergeSet)
    {
        this.fColorData = colorData;
        this.fMergeSet = mergeSet;
        // DeletionFromBase is used only when looking up which source snippet to show for the
        // viewed side.
        fDeletionPredicate = new DeletionFromBase<T>();
        // The changes predicate treats hierarchy moves in the three-way graph as changes across
        // all three choice sides. It is used only for the hierarchy suitability test.
        fChangesPredicate = new DifferenceChangesPredicate<T>(new ThreeWayMergeHierarchyMove<T>(fColorData.getGraphModel()), SideUtil.THREE_CHOICE_SIDES);
        fSrcSides = Collections.unmodifiableCollection(SideUtil.allOf(ThreeWaySourceChoice.class));
    }

    /**
     * Applies to considered differences that the merge set's unmergeable detector reports as
     * resolved.
     */
    public static class Resolved<S, T extends Difference<S> & Mergeable<S>> extends CombinedHandler<S, T>
    {
        final private UnMergeableColorHandler<S, T> fUnMergeableColorHandler;

        public Resolved(final ColorData<S, T> colorData, final MergeSet<S, T> mergeSet)
        {
            fUnMergeableColorHandler = new UnMergeableColorHandler<S, T>(colorData, mergeSet);
        }

        @Override
        protected boolean colorAppliesToDifference(final T difference)
        {
            return fUnMergeableColorHandler.considerDifference(difference) && fUnMergeableColorHandler.isResolved(difference);
        }

        @Override
        protected Color getMyColor(final T difference)
        {
            return fUnMergeableColorHandler.getColorProfile().getColor("ResolvedUnMergeableColor");
        }

        @Override
        protected Color getMyBarColor(final T difference)
        {
            // Bar color is the richer variant of the node color, derived through the same color
            // profile.
            return ThreeWayDiffColorCollection.getRicherColor(fUnMergeableColorHandler.getColorProfile(), getMyColor(difference));
        }
    }

    /**
     * Applies to considered differences the unmergeable detector does not report as resolved.
     * These are painted with the conflict color.
     */
    public static class UnResolved<S, T extends Difference<S> & Mergeable<S>> extends CombinedHandler<S, T>
    {
        final private UnMergeableColorHandler<S, T> fUnMergeableColorHandler;

        public UnResolved(final ColorData<S, T> colorData, final MergeSet<S, T> mergeSet)
        {
            fUnMergeableColorHandler = new UnMergeableColorHandler<S, T>(colorData, mergeSet);
        }

        @Override
        protected boolean colorAppliesToDifference(final T difference)
        {
            return fUnMergeableColorHandler.considerDifference(difference) && !fUnMergeableColorHandler.isResolved(difference);
        }

        @Override
        protected Color getMyColor(final T difference)
        {
            return fUnMergeableColorHandler.getColorProfile().getColor("ConflictColor");
        }

        @Override
        protected Color getMyBarColor(final T difference)
        {
            return ThreeWayDiffColorCollection.getRicherColor(fUnMergeableColorHandler.getColorProfile(), getMyColor(difference));
        }
    }

    /**
     * Resolution is taken from the merge set's unmergeable detector, not the automatic-merge
     * detector that considerDifference checks.
     */
    private boolean isResolved(final T difference)
    {
        return fMergeSet.getUnMergeableDetector().isResolved(difference);
    }

    private ColorProfile getColorProfile(){
        return fColorData.getColorProfile();
    }

    private final MergeSet<S, T> fMergeSet;

    /**
     * All of these must hold. The merge controller cannot merge the difference from any source
     * side. The viewed side is the target, or there is a source snippet to show for it. The
     * difference's hierarchy is merge-suitable. The automatic-merge detector has not resolved it.
     * It has a source for its own target snippet choice. Because && short-circuits, the later
     * lookups run only for differences that passed the earlier ones.
     */
    private boolean considerDifference(final T difference)
    {
        return !MergeUtils.canMerge(difference, fMergeSet.getMergeController(), fSrcSides) &&
                (SideUtil.isTarget(fColorData.getComparisonSide()) || TableUtils.getSourceSnippetToShow(difference, fColorData.getComparisonSide(), fDeletionPredicate) != null) &&
                MergeUtils.isDiffHierarchyMergeSuitable(difference, fChangesPredicate, new ThreeMergeHierarchyUtil<T>(fColorData.getGraphModel())) &&
                !fMergeSet.getAutomaticMergeDetector().isResolved(difference) && difference.getSource(difference.getTargetSnippetChoice()) !=null;
    }
}
