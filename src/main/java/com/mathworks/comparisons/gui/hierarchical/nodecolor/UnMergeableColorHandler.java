/*
 * Decides whether a difference counts as unmergeable for coloring. It also provides two
 * CombinedHandler variants for such differences: Resolved applies when the merge set's unmergeable
 * detector reports the difference resolved, and UnResolved applies otherwise. Each variant owns
 * its own instance built from the given ColorData and MergeSet. Both variants first require
 * considerDifference, so together they split the same set of differences by resolution state.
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

public class UnMergeableColorHandler<S, T extends Difference<S> & Mergeable<S>> {
    private final ColorData<S, T> fColorData;
    /**
     * Passed to the source-snippet lookup in considerDifference when the displayed side is not the
     * target.
     */
    private final DeletionPredicate fDeletionPredicate;
    private final ChangesPredicate<T> fChangesPredicate;
    /**
     * Unmodifiable view of every ThreeWaySourceChoice side; used to ask whether any source can
     * merge the difference.
     */
    private final Iterable<ComparisonSide> fSrcSides;
    private final MergeSet<S, T> fMergeSet;

    public UnMergeableColorHandler(ColorData<S, T> colorData, MergeSet<S, T> mergeSet) {
        fColorData = colorData;
        fMergeSet = mergeSet;
        fDeletionPredicate = new DeletionFromBase();
        fChangesPredicate = new DifferenceChangesPredicate<T>(
                new ThreeWayMergeHierarchyMove<T>(fColorData.getGraphModel()), SideUtil.THREE_CHOICE_SIDES);
        fSrcSides = Collections.unmodifiableCollection(SideUtil.allOf(ThreeWaySourceChoice.class));
    }

    /**
     * Delegates to the merge set's unmergeable detector; it does not check considerDifference
     * itself.
     */
    public boolean isResolved(T difference) {
        return fMergeSet.getUnMergeableDetector().isResolved(difference);
    }

    /**
     * True only when all five checks hold: no source side can merge it; the shown side is the
     * target or a source snippet exists to show; its hierarchy is suitable for merging; the
     * automatic merge detector has not resolved it; and the snippet for its target choice is
     * non-null. The && operators short-circuit, so later checks run only after the earlier ones
     * pass.
     */
    public boolean considerDifference(T difference) {
        return !MergeUtils.canMerge(difference, fMergeSet.getMergeController(), fSrcSides)
                       && (SideUtil.isTarget(fColorData.getComparisonSide())
                               || TableUtils.getSourceSnippetToShow(difference, fColorData.getComparisonSide(),
                                                         fDeletionPredicate) != null)
                       && MergeUtils.isDiffHierarchyMergeSuitable(difference, fChangesPredicate,
                                                       new ThreeMergeHierarchyUtil<S, T>(
                                                               fColorData.getGraphModel()))
                       && !fMergeSet.getAutomaticMergeDetector().isResolved(difference)
                       && difference.getSource(difference.getTargetSnippetChoice()) != null;
    }

    private ColorProfile getColorProfile() {
        return fColorData.getColorProfile();
    }

    public static class Resolved<S, T extends Difference<S> & Mergeable<S>> extends CombinedHandler<S, T> {
        private final UnMergeableColorHandler<S, T> fUnMergeableColorHandler;

        public Resolved(ColorData<S, T> colorData, MergeSet<S, T> mergeSet) {
            fUnMergeableColorHandler = new UnMergeableColorHandler<S, T>(colorData, mergeSet);
        }

        @Override
        protected boolean colorAppliesToDifference(T difference) {
            return fUnMergeableColorHandler.considerDifference(difference) &&
                    fUnMergeableColorHandler.isResolved(difference);
        }

        @Override
        protected Color getMyColor(T difference) {
            // The node color comes from the profile entry named ResolvedUnMergeableColor.
            return fUnMergeableColorHandler.getColorProfile().getColor("ResolvedUnMergeableColor");
        }

        @Override
        protected Color getMyBarColor(T difference) {
            // The bar shows a richer variant of the node color, looked up through the same
            // profile.
            return ThreeWayDiffColorCollection.getRicherColor(fUnMergeableColorHandler.getColorProfile(),
                                                              getMyColor(difference));
        }
    }

    public static class UnResolved<S, T extends Difference<S> & Mergeable<S>> extends CombinedHandler<S, T> {
        private final UnMergeableColorHandler<S, T> fUnMergeableColorHandler;

        public UnResolved(ColorData<S, T> colorData, MergeSet<S, T> mergeSet) {
            fUnMergeableColorHandler = new UnMergeableColorHandler<S, T>(colorData, mergeSet);
        }

        @Override
        protected boolean colorAppliesToDifference(T difference) {
            // Same gate as Resolved but with the resolution test negated, so a considered
            // difference gets exactly one of the two colors.
            return fUnMergeableColorHandler.considerDifference(difference) &&
                    !fUnMergeableColorHandler.isResolved(difference);
        }

        @Override
        protected Color getMyColor(T difference) {
            // Unresolved unmergeable differences reuse the profile's conflict color.
            return fUnMergeableColorHandler.getColorProfile().getColor("ConflictColor");
        }

        @Override
        protected Color getMyBarColor(T difference) {
            return ThreeWayDiffColorCollection.getRicherColor(fUnMergeableColorHandler.getColorProfile(),
                                                              getMyColor(difference));
        }
    }
}
