/*
 * Builds the two color transformers for one source-side tree of a three-way merge view. One gives
 * each difference a single node color; the other gives it a set of color-bar colors. The
 * constructor assembles both from parallel chains of handlers. Each stage is wrapped around the
 * one before it, starting from an unmodified default and ending with hierarchy homogenizing and
 * sub-comparison handling. The graph and merge set come from the comparison through
 * ComparisonUtils' OrEmpty helpers. The getters return the same prebuilt transformers on every
 * call; nothing is rebuilt after construction.
 */
package com.mathworks.comparisons.gui.hierarchical.nodecolor;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.three.ThreeWayConflictPredicate;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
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
import com.mathworks.comparisons.gui.hierarchical.color.TargetChoiceSideColorHandler;
import com.mathworks.comparisons.gui.hierarchical.color.ThreeMergeChoiceColorTransformer;
import com.mathworks.comparisons.gui.hierarchical.color.ThreeWayColorComparator;
import com.mathworks.comparisons.gui.hierarchical.color.UnModifiedColorHandler;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.ThreeWayDiffColorCollection;

import java.awt.Color;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class SourceTreeColorHandlers<S, T extends Difference<S> & Mergeable<S>> implements ColorHandlers<S, T>
{
    /**
     * The source side this tree shows. It keys the ColorData of both chains and is the only side
     * handed to the sub-merge color-bar transformer.
     */
    private final ThreeWaySourceChoice fComparisonSide;
    private final Transformer<T, Color> fColorHandler;
    private final ColorBarTransformer<S, T> fColorBarHandler;
    private final ColorProfile fProfile;
    /**
     * Side colors built from the profile. The target-choice stage of both chains and the sub-merge
     * bar transformer all share this instance.
     */
    private final DiffColorCollection fColorCollection;
    private final RenderColorSpec fParentSourceColors;

    /**
     * Assignment order matters here. fComparisonSide, fProfile and fParentSourceColors must be set
     * before the create methods run, because createColorData reads them. fColorCollection must
     * exist before createTargetChoiceHandler uses it.
     */
    public SourceTreeColorHandlers(final ColorProfile profile,
                                   final MergeDiffComparison<S, T> comparison,
                                   final ThreeWaySourceChoice comparisonSide,
                                   final RenderColorSpec parentSourceColors)
    {
        this.fComparisonSide = comparisonSide;
        this.fProfile = profile;
        this.fParentSourceColors = parentSourceColors;

        fColorCollection = new ThreeWayDiffColorCollection(fProfile);
        fColorHandler = createColorHandler(comparison, comparisonSide);
        // The raw bar handler is wrapped in a ColorBarTransformer together with a three-way color
        // comparator built from the same profile.
        fColorBarHandler = new ColorBarTransformer<S, T>(createColorBarHandler(comparison, comparisonSide),
                                                         new ThreeWayColorComparator(fProfile));
    }

    @Override
    public Transformer<T, Color> getColorHandler()
    {
        return fColorHandler;
    }

    @Override
    public Transformer<T, Set<Color>> getColorBarHandler()
    {
        return fColorBarHandler;
    }

    /**
     * Builds the node-color chain, innermost first: unmodified default, side-colored target
     * choice, resolved unmergeables, unresolved unmergeables, conflicts, hierarchy homogenizing,
     * and finally the sub-comparison check outermost.
     */
    private Transformer<T, Color> createColorHandler(final MergeDiffComparison<S, T> comparison,
                                                     final ThreeWaySourceChoice side)
    {
        final ColorData<S, T> colorData = createColorData(comparison);
        final MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();

        final Transformer<T, Color> unModifiedColor = new UnModifiedColorHandler<T>();
        // Wraps the unmodified default. The handler gets all ThreeWaySourceChoice sides and the
        // changes predicate from this chain's ColorData.
        final Transformer<T, Color> sideColoredSourceOrTarget = createTargetChoiceHandler(side, colorData).decorate(unModifiedColor);
        final Transformer<T, Color> resolvedUnMergeables = new UnMergeableColorHandler.Resolved<S, T>(colorData, mergeSet).decorate(sideColoredSourceOrTarget);
        final Transformer<T, Color> unResolvedUnMergeables = new UnMergeableColorHandler.UnResolved<S, T>(colorData, mergeSet).decorate(resolvedUnMergeables);
        // Conflicts are found with a ThreeWayConflictPredicate over the same graph model that
        // colorData holds, together with the chain's merge set.
        final Transformer<T, Color> conflicts = new ConflictHandler<S, T>(colorData,
                                                                          new ThreeWayConflictPredicate<S, T>(colorData.getGraphModel()),
                                                                          mergeSet).decorate(unResolvedUnMergeables);
        final Transformer<T,Color> homogenizingHandler = new HierarchyHomogenizingColorHandler<S,T>(colorData).handleColor(conflicts);
        // The outermost stage returns the conflict color when a difference's own sub-comparison
        // still has unresolved conflicts or unmergeables. Otherwise it defers to the homogenized
        // chain below it.
        return new SubComparisonConflictAndUnMergeableColorHandler<S, T>(fProfile, homogenizingHandler, ComparisonUtils.getResultOrEmpty(comparison), colorData.getHierarchicalDiffUtil());
    }

    /**
     * Shared by both chains so that node and bar coloring use the same side, changes predicate and
     * side set.
     */
    private TargetChoiceSideColorHandler<S, T> createTargetChoiceHandler(final ThreeWaySourceChoice side, final ColorData<S, T> colorData)
    {
        return new TargetChoiceSideColorHandler<S, T>(fColorCollection, side, colorData.getChangesPredicate(), SideUtil.allSidesOf(ThreeWaySourceChoice.class));
    }

    /**
     * Each call builds a fresh ColorData, so the node and bar chains do not share one instance.
     * Both use the three-way form keyed on this tree's side and the parent's source colors.
     */
    private ColorData<S, T> createColorData(final MergeDiffComparison<S, T> comparison)
    {
        return ColorData.forThreeWay(fProfile, ComparisonUtils.getGraphOrEmpty(comparison), fComparisonSide, fParentSourceColors);
    }

    /**
     * Mirrors createColorHandler stage for stage, with a NullColorBarHandler as the innermost
     * default, and then adds a sub-merge stage on top.
     */
    private ColorBarHandler<S, T> createColorBarHandler(final MergeDiffComparison<S, T> comparison,
                                                        final ThreeWaySourceChoice side)
    {
        final ColorData<S, T> colorData = createColorData(comparison);
        final MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();

        final ColorBarHandler<S, T> unModifiedColorBar = new NullColorBarHandler<S, T>();
        final ColorBarHandler<S, T> sideColoredSourceOrTarget = createTargetChoiceHandler(side, colorData).decorate(unModifiedColorBar);
        final ColorBarHandler<S, T> resolvedUnMergeables = new UnMergeableColorHandler.Resolved<S, T>(colorData, mergeSet).decorate(sideColoredSourceOrTarget);
        final ColorBarHandler<S, T> unResolvedUnMergeables = new UnMergeableColorHandler.UnResolved<S, T>(colorData, mergeSet).decorate(resolvedUnMergeables);
        final ColorBarHandler<S, T> conflicts = new ConflictHandler<S, T>(colorData,
                                                                          new ThreeWayConflictPredicate<S, T>(colorData.getGraphModel()),
                                                                          mergeSet).decorate(unResolvedUnMergeables);
        final ColorBarHandler<S, T> hierarchy = new HierarchyHomogenizingColorHandler<S, T>(colorData).handleColorBar(conflicts);
        // Sub-merge bar colors come from a ThreeMergeChoiceColorTransformer limited to a singleton
        // set holding only fComparisonSide, so only this tree's side is considered.
        final ColorBarHandler<S, T> subMerge = new SubMergeComparisonColorBarHandler<S, T>(hierarchy,
                                                                                           ComparisonUtils.getResultOrEmpty(comparison),
                                                                                           new ThreeMergeChoiceColorTransformer(fProfile,
                                                                                                                                Collections.singleton(fComparisonSide),
                                                                                                                                fColorCollection));
        // Both the homogenized chain and the sub-merge stage are handed to the aggregating
        // handler, even though the sub-merge stage already wraps that chain.
        return new AggregatingColorBarHandler<S, T>(hierarchy, subMerge);
    }
}
