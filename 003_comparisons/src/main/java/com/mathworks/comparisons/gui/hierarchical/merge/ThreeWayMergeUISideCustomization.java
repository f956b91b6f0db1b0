/*
 * Supplies the three-way merge settings for the hierarchical merge UI: three source sides ordered
 * THEIRS, BASE, MINE, one TARGET side, and the predicates, hierarchy utilities, icons and colors
 * that match ThreeWayMergeDifference. The only state is the ColorProfile given to the constructor,
 * and it is passed on to each color object built here. Some getters build a new object on every
 * call, while others return shared factories or the THREE_WAY_ICONS constant, so callers should
 * not expect two calls to return the same instance. A nested factory chooses target or source tree
 * color handlers for each side.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.HierarchyMovePredicateFactory;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.compare.three.DeletionFromBase;
import com.mathworks.comparisons.compare.three.ThreeWayConflictPredicate;
import com.mathworks.comparisons.compare.three.ThreeWayMergeHierarchyMove;
import com.mathworks.comparisons.compare.three.ThreeWayTargetDeletion;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeMergeHierarchyUtil;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersFactory;
import com.mathworks.comparisons.gui.hierarchical.nodecolor.SourceTreeColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.nodecolor.TargetTreeColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.ThreeWayDiffColorCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ThreeWayMergeUISideCustomization<S, T extends ThreeWayMergeDifference<S>>
    implements MergeUISideCustomization<S,T> {

    /**
     * Kept for the life of the instance and passed to each ThreeWayColorHandlersFactory and
     * ThreeWayDiffColorCollection built here, so all three-way coloring uses this one profile.
     */
    private final ColorProfile fColorProfile;

    public ThreeWayMergeUISideCustomization(ColorProfile colorProfile)
    {
        fColorProfile = colorProfile;
    }

    @Override
    public List<ComparisonSide> getSourceSides()
    {
        // The order is fixed as THEIRS, BASE, MINE, and the list is rebuilt on every call and
        // wrapped read-only, so an add or remove by a caller throws UnsupportedOperationException
        // instead of changing the sides.
        List<ComparisonSide> sources = new ArrayList<ComparisonSide>(3);
        sources.add(ThreeWaySourceChoice.THEIRS);
        sources.add(ThreeWaySourceChoice.BASE);
        sources.add(ThreeWaySourceChoice.MINE);
        return Collections.unmodifiableList(sources);
    }

    @Override
    public ComparisonSide getTargetSide()
    {
        return ThreeWayMergeChoice.TARGET;
    }

    @Override
    public DeletionPredicate<T> getSrcPaintAsDeletion()
    {
        // Returns a new DeletionFromBase on every call, so callers never share a predicate object.
        return new DeletionFromBase<T>();
    }

    @Override
    public TargetDeletionPredicate<S, T> getTargetPaintAsDeletion()
    {
        return new ThreeWayTargetDeletion<S, T>();
    }

    @Override
    public ColorHandlersFactory<S, T, MergeDiffComparison<S, T>> getColorHandlersFactory()
    {
        return new ThreeWayColorHandlersFactory<S, T>(fColorProfile);
    }

    @Override
    public HierarchicalDiffUtilFactory<T> getHierarchicalDiffUtilFactory()
    {
        return ThreeMergeHierarchyUtil.getFactory();
    }

    @Override
    public ChangesPredicateFactory<T> getChangesPredicateFactory()
    {
        return DifferenceChangesPredicate.getThreeFactory();
    }

    @Override
    public ConflictPredicateFactory<T> getConflictPredicateFactory()
    {
        return ThreeWayConflictPredicate.getFactory();
    }

    @Override
    public DiffColorCollection getColors()
    {
        return new ThreeWayDiffColorCollection(fColorProfile);
    }

    @Override
    public ComparisonCollection<Icon> getIcons()
    {
        // Returns a shared constant, the same icon collection for every instance.
        return ThreeWayGUIUtil.THREE_WAY_ICONS;
    }

    @Override
    public boolean showSummaryTable()
    {
        // Three-way merges show both the summary table and the user-action controls, where the
        // two-way customization turns both off.
        return true;
    }

    @Override
    public boolean showUserActionControls()
    {
        return true;
    }

    @Override
    public HierarchyMovePredicateFactory<T> getHierarchyMovePredicateFactory()
    {
        return ThreeWayMergeHierarchyMove.getFactory();
    }

    @Override
    public MergeControlDisplayDecider.Factory<S, T> getMergeControlDisplayDeciderFactory()
    {
        // The factory from ThreeSourceMergeControlDisplayDecider is cast to this class's S and T;
        // because of generic erasure the cast is not checked at runtime.
        return (MergeControlDisplayDecider.Factory<S, T>) ThreeSourceMergeControlDisplayDecider.getFactory();
    }

    /**
     * Builds the color handlers for each side of a merge comparison, and all of them use the one
     * profile given at construction.
     */
    private static class ThreeWayColorHandlersFactory<S, T extends ThreeWayMergeDifference<S>>
        implements ColorHandlersFactory<S, T, MergeDiffComparison<S, T>> {

        private final ColorProfile fColorProfile;

        public ThreeWayColorHandlersFactory(ColorProfile colorProfile)
        {
            fColorProfile = colorProfile;
        }

        @Override
        public ColorHandlers<S, T> create(SubUIInstanceData<MergeDiffComparison<S, T>> instanceData,
                                          ComparisonSide side)
        {
            // The side is first mapped to a ThreeWayMergeChoice: TARGET gets target tree handlers,
            // and any other choice gets source handlers that are told which source it is through
            // SideUtil.getChoice. Both kinds receive the comparison and the parent item colors
            // from instanceData.
            final ThreeWayMergeChoice mergeChoice = SideUtil.getMergeChoice(side);
            if (SideUtil.isTarget(mergeChoice)) {
                return new TargetTreeColorHandlers<S, T>(fColorProfile, instanceData.getComparison(),
                                                         instanceData.getParentItemColors());
            }
            else {
                return new SourceTreeColorHandlers<S, T>(fColorProfile, instanceData.getComparison(),
                                                         SideUtil.getChoice(mergeChoice),
                                                         instanceData.getParentItemColors());
            }
        }
    }
}
