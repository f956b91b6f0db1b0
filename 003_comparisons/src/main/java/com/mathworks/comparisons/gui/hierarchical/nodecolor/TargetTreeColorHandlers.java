/*
 * Builds the node-color and color-bar transformers for the target (merge result) tree of a
 * three-way merge view. Each is a chain of handlers: every stage is wrapped around the one before
 * it, starting from an unmodified default and adding target choice, resolved and unresolved
 * unmergeables, conflicts, hierarchy homogenizing and finally sub-comparison handling. The chains
 * match the source-tree builder except in three ways: target choice uses TargetChoiceColorHandler,
 * ColorData is keyed on the target side, and sub-merge bars consider all three choice sides.
 * Everything is built once in the constructor and returned unchanged by the getters.
 */
package com.mathworks.comparisons.gui.hierarchical.nodecolor;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.three.ThreeWayConflictPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeWayMergeChoice;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.gui.hierarchical.color.AggregatingColorBarHandler;
import com.mathworks.comparisons.gui.hierarchical.color.ColorBarHandler;
import com.mathworks.comparisons.gui.hierarchical.color.ColorBarTransformer;
import com.mathworks.comparisons.gui.hierarchical.color.ColorData;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ConflictHandler;
import com.mathworks.comparisons.gui.hierarchical.color.HierarchyHomogenizingColorHandler;
import com.mathworks.comparisons.gui.hierarchical.color.NullColorBarHandler;
import com.mathworks.comparisons.gui.hierarchical.color.RenderColorSpec;
import com.mathworks.comparisons.gui.hierarchical.color.SubMergeComparisonColorBarHandler;
import com.mathworks.comparisons.gui.hierarchical.color.TargetChoiceColorHandler;
import com.mathworks.comparisons.gui.hierarchical.color.ThreeMergeChoiceColorTransformer;
import com.mathworks.comparisons.gui.hierarchical.color.ThreeWayColorComparator;
import com.mathworks.comparisons.gui.hierarchical.color.UnModifiedColorHandler;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.ThreeWayDiffColorCollection;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class TargetTreeColorHandlers<S, T extends Difference<S> & Mergeable<S>> implements ColorHandlers<S, T>
{
    private final ColorProfile fProfile;
    private final RenderColorSpec fParentSourceColors;
    /**
     * The node-color chain, built once in the constructor; getColorHandler hands out this same
     * instance on every call.
     */
    private final Transformer<T, Color> fColorTransformer;
    private final Transformer<T, Set<Color>> fColorBarTransformer;
    /**
     * Side colors from the profile. The target-choice stage of both chains and the sub-merge bar
     * transformer share this instance.
     */
    private final DiffColorCollection fSideColors;

    /**
     * fProfile and fParentSourceColors must be assigned before the create methods run, since
     * createColorData reads them. fSideColors must also exist before either chain is built.
     */
    public TargetTreeColorHandlers(final ColorProfile profile,
                                   final MergeDiffComparison<S, T> comparison,
                                   final RenderColorSpec parentSourceColors)
    {
        this.fProfile = profile;
        this.fParentSourceColors = parentSourceColors;

        fSideColors = new ThreeWayDiffColorCollection(fProfile);
        fColorTransformer = createColorHandler(comparison);
        // The raw bar handler is wrapped with a three-way color comparator built from the same
        // profile.
        fColorBarTransformer = new ColorBarTransformer<S, T>(createColorBarHandler(comparison),new ThreeWayColorComparator(fProfile));
    }

    @Override
    public Transformer<T, Color> getColorHandler()
    {
        return fColorTransformer;
    }

    @Override
    public Transformer<T, Set<Color>> getColorBarHandler()
    {
        return fColorBarTransformer;
    }

    /**
     * Builds the node-color chain, innermost first: unmodified default, target choice, resolved
     * unmergeables, unresolved unmergeables, conflicts and hierarchy homogenizing. The
     * sub-comparison conflict check sits outermost.
     */
    private Transformer<T, Color> createColorHandler(final MergeDiffComparison<S, T> comparison)
    {
        final ColorData<S, T> colorData = createColorData(comparison);
        final MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();

        final Transformer<T, Color> unModifiedColor = new UnModifiedColorHandler<T>();
        // Unlike the source tree, this stage takes no viewed side. It gets the changes predicate
        // and all ThreeWaySourceChoice sides.
        final Transformer<T, Color> targetChoice = new TargetChoiceColorHandler<S, T>(fSideColors, colorData.getChangesPredicate(), SideUtil.allSidesOf(ThreeWaySourceChoice.class)).decorate(unModifiedColor);
        final Transformer<T, Color> resolvedUnMergeables = new UnMergeableColorHandler.Resolved<S, T>(colorData, mergeSet).decorate(targetChoice);
        final Transformer<T, Color> unResolvedUnMergeables = new UnMergeableColorHandler.UnResolved<S, T>(colorData, mergeSet).decorate(resolvedUnMergeables);
        // Conflicts use a ThreeWayConflictPredicate over the graph model held by this chain's
        // colorData, together with the merge set.
        final Transformer<T, Color> conflicts = new ConflictHandler<S, T>(colorData,
                                                                          new ThreeWayConflictPredicate<S, T>(colorData.getGraphModel()),
                                                                          mergeSet).decorate(unResolvedUnMergeables);
        final Transformer<T,Color> homogenizingHandler = new HierarchyHomogenizingColorHandler<S,T>(colorData).handleColor(conflicts);
        // Returns the conflict color when the difference's sub-comparison still has unresolved
        // conflicts or unmergeables, and otherwise defers to the homogenized chain.
        return new SubComparisonConflictAndUnMergeableColorHandler<S, T>(fProfile, homogenizingHandler, ComparisonUtils.getResultOrEmpty(comparison), colorData.getHierarchicalDiffUtil());
    }

    /**
     * Each call returns a new ColorData keyed on ThreeWayMergeChoice.TARGET, so both chains color
     * from the target side's point of view.
     */
    private ColorData<S, T> createColorData(final MergeDiffComparison<S, T> comparison)
    {
        return ColorData.forThreeWay(fProfile, ComparisonUtils.getGraphOrEmpty(comparison), ThreeWayMergeChoice.TARGET, fParentSourceColors);
    }

    /**
     * Mirrors createColorHandler stage for stage, with a NullColorBarHandler as the innermost
     * default, and then adds a sub-merge stage.
     */
    private ColorBarHandler<S, T> createColorBarHandler(final MergeDiffComparison<S, T> comparison)
    {
        final ColorData<S, T> colorData = createColorData(comparison);
        final MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();

        final ColorBarHandler<S, T> unModifiedColorBar = new NullColorBarHandler<S, T>();
        final ColorBarHandler<S, T> targetChoice = new TargetChoiceColorHandler<S, T>(fSideColors, colorData.getChangesPredicate(), SideUtil.allSidesOf(ThreeWaySourceChoice.class)).decorate(unModifiedColorBar);
        final ColorBarHandler<S, T> resolvedUnMergeables = new UnMergeableColorHandler.Resolved<S, T>(colorData, mergeSet).decorate(targetChoice);
        final ColorBarHandler<S, T> unResolvedUnMergeables = new UnMergeableColorHandler.UnResolved<S, T>(colorData, mergeSet).decorate(resolvedUnMergeables);
        final ColorBarHandler<S, T> conflicts = new ConflictHandler<S, T>(colorData,
                                                                          new ThreeWayConflictPredicate<S, T>(colorData.getGraphModel()),
                                                                          mergeSet).decorate(unResolvedUnMergeables);
        final ColorBarHandler<S, T> hierarchy = new HierarchyHomogenizingColorHandler<S, T>(colorData).handleColorBar(conflicts);
        // Sub-merge bars here are computed over SideUtil.THREE_CHOICE_SIDES rather than over a
        // single source side.
        final ColorBarHandler<S, T> subMerge = new SubMergeComparisonColorBarHandler<S, T>(hierarchy,
                                                                                           ComparisonUtils.getResultOrEmpty(comparison),
                                                                                           new ThreeMergeChoiceColorTransformer(fProfile,
                                                                                                                                SideUtil.THREE_CHOICE_SIDES,
                                                                                                                                fSideColors));
        // The aggregating handler receives both the homogenized chain and the sub-merge stage that
        // wraps it.
        return new AggregatingColorBarHandler<S, T>(hierarchy, subMerge);
    }
}
