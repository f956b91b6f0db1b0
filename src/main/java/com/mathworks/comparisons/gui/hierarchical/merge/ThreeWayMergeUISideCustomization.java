/*
 * Configures the merge UI for a three-way merge with THEIRS, BASE and MINE sources and a separate
 * merge target. Each getter supplies one piece of that setup: side lists, deletion predicates for
 * painting, factories for hierarchy, change, conflict, move and merge-button logic, colors and
 * icons, and switches that turn on the summary table and user action controls. The color profile
 * given at construction is the only state. It feeds both the color collection and the color
 * handlers factory, which picks target or source tree coloring per side.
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
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.Mergeable;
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
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.ThreeWayDiffColorCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ThreeWayMergeUISideCustomization<S, T extends ThreeWayMergeDifference<S>> implements MergeUISideCustomization {

    /**
     * Shared by getColors and getColorHandlersFactory so tree colors and the color collection come
     * from the same profile.
     */
    private final ColorProfile fColorProfile;

    public ThreeWayMergeUISideCustomization(final ColorProfile colorProfile) {
        fColorProfile = colorProfile;
    }

    @Override
    public List<ComparisonSide> getSourceSides() {
        // A fresh list is built on each call and wrapped read-only; callers get the sources in the
        // order THEIRS, BASE, MINE, and the target is kept out of it and returned by getTargetSide
        // instead.
        final List<ComparisonSide> result =
                new ArrayList<ComparisonSide>(3);
        result.add(ThreeWaySourceChoice.THEIRS);
        result.add(ThreeWaySourceChoice.BASE);
        result.add(ThreeWaySourceChoice.MINE);
        return Collections.unmodifiableList(result);
    }

    @Override
    public ComparisonSide getTargetSide() {
        return ThreeWayMergeChoice.TARGET;
    }

    @Override
    public DeletionPredicate getSrcPaintAsDeletion() {
        // A new predicate is created on each call, as is the target deletion predicate below.
        return new DeletionFromBase();
    }

    @Override
    public TargetDeletionPredicate getTargetPaintAsDeletion() {
        return new ThreeWayTargetDeletion();
    }

    @Override
    public ColorHandlersFactory getColorHandlersFactory() {
        // A new factory is created on each call, each carrying the same profile held by this
        // object.
        return new ThreeWayColorHandlersFactory(fColorProfile);
    }

    @Override
    public HierarchicalDiffUtilFactory getHierarchicalDiffUtilFactory() {
        return ThreeMergeHierarchyUtil.getFactory();
    }

    @Override
    public ChangesPredicateFactory getChangesPredicateFactory() {
        return DifferenceChangesPredicate.getThreeFactory();
    }

    @Override
    public ConflictPredicateFactory getConflictPredicateFactory() {
        return ThreeWayConflictPredicate.getFactory();
    }

    @Override
    public DiffColorCollection getColors() {
        // Built on each call from the profile, so every caller gets its own collection.
        return new ThreeWayDiffColorCollection(fColorProfile);
    }

    @Override
    public ComparisonCollection<Icon> getIcons() {
        // Unlike the colors, the icons are one shared constant from ThreeWayGUIUtil and do not
        // depend on the profile.
        return ThreeWayGUIUtil.THREE_WAY_ICONS;
    }

    @Override
    public HierarchyMovePredicateFactory getHierarchyMovePredicateFactory() {
        return ThreeWayMergeHierarchyMove.getFactory();
    }

    @Override
    public MergeControlDisplayDecider.Factory getMergeControlDisplayDeciderFactory() {
        // Hands the merge UI the state-table decider, so button visibility in three-way merges
        // follows each difference's three-way state.
        return ThreeSourceMergeControlDisplayDecider.getFactory();
    }

    /**
     * Both this switch and showUserActionControls are constant true for three-way merges.
     */
    @Override
    public boolean showSummaryTable() {
        return true;
    }

    @Override
    public boolean showUserActionControls() {
        return true;
    }

    @Override
    public ComparisonSide getInitialMergeChoice() {
        // The initial merge choice is a shared MergeUtils constant for three-source merges rather
        // than one derived from the sides above.
        return MergeUtils.DEFAULT_INITIAL_THREE_MERGE_SIDE;
    }

    /**
     * Chooses which kind of color handlers to build from the side passed to create, giving each
     * the profile captured at construction.
     */
    private static class ThreeWayColorHandlersFactory implements ColorHandlersFactory {
        private final ColorProfile fColorProfile;

        public ThreeWayColorHandlersFactory(final ColorProfile colorProfile) {
            fColorProfile = colorProfile;
        }

        @Override
        public <S, T extends Difference<S> & Mergeable<S>> ColorHandlers<T> create(SubUIInstanceData<MergeDiffComparison<S, T>> data, ComparisonSide side) {
            // The side is first turned into a merge choice, which decides between the target tree
            // and a source tree.
            final ThreeWayMergeChoice choice = SideUtil.getMergeChoice(side);
            if (SideUtil.isTarget(choice)) {
                // The target tree gets handlers built from the profile, the comparison and the
                // parent item colors, with no side argument.
                return new TargetTreeColorHandlers<S, T>(fColorProfile, data.getComparison(), data.getParentItemColors());
            }
            // Any other side is treated as a source; its merge choice is mapped back to a choice
            // so the source tree handlers know which source they color.
            return new SourceTreeColorHandlers<S, T>(fColorProfile, data.getComparison(), SideUtil.getChoice(choice), data.getParentItemColors());
        }
    }
}
