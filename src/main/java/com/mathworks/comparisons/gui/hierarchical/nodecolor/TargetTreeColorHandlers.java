/*
 * Builds the node color and color bar lookups used when only the target side of a three-way merge
 * is edited. The constructor assembles two parallel handler chains from the same comparison. One
 * chain yields a single Color per difference. The other yields a set of bar colors through
 * ColorBarTransformer, which uses ThreeWayColorComparator. getColor and getColorBars only delegate
 * to these chains. Both chains read the shared profile, side colors and parent source colors held
 * in fields.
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

/**
 * Color handling for when we are merging the target side only.
 */
public class TargetTreeColorHandlers<S, T extends Difference<S> & Mergeable<S>> implements ColorHandlers<T> {
    /**
     * Per-difference node color; the outermost handler of the chain built by createColorHandler.
     */
    private final Transformer<T, Color> fColorTransformer;
    /**
     * Per-difference set of bar colors built from the chain returned by createColorBarHandler.
     */
    private final Transformer<T, Set<Color>> fColorBarTransformer;
    private final ColorProfile fProfile;
    /**
     * Side colors derived from the profile; shared by the target-choice handlers of both chains
     * and by the sub-merge bar transformer.
     */
    private final DiffColorCollection fSideColors;
    /**
     * Colors handed to both HierarchyHomogenizingColorHandler instances, one per chain.
     */
    private final RenderColorSpec fParentSourceColors;

    public TargetTreeColorHandlers(ColorProfile profile,
                                   MergeDiffComparison<S, T> comparison, RenderColorSpec parentSourceColors) {
        // These three fields must be assigned before the two create calls below, because those
        // methods read fProfile, fSideColors and fParentSourceColors; reordering would pass nulls
        // into the handlers.
        fProfile = profile;
        fParentSourceColors = parentSourceColors;
        fSideColors = new ThreeWayDiffColorCollection(fProfile);
        fColorTransformer = createColorHandler(comparison);
        fColorBarTransformer = new ColorBarTransformer<S, T>(createColorBarHandler(comparison),
                                                          new ThreeWayColorComparator(fProfile));
    }

    @Override
    public Color getColor(T difference) {
        return fColorTransformer.transform(difference);
    }

    @Override
    public Set<Color> getColorBars(T difference) {
        return fColorBarTransformer.transform(difference);
    }

    /**
     * Each handler is wrapped around the one built just before it with decorate, innermost first:
     * unmodified, target choice, resolved unmergeable, unresolved unmergeable, conflict, hierarchy
     * homogenizing and finally the sub-comparison wrapper. Changing the order changes which
     * handler wraps which. A comparison with no result falls back to an empty result through
     * getResultOrEmpty, so the merge set lookup still has an object to call.
     */
    private Transformer<T, Color> createColorHandler(MergeDiffComparison<S, T> comparison) {
        ColorData<S, T> colorData = createColorData(comparison);
        MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();

        Transformer<T, Color> unmodifiedHandler = new UnModifiedColorHandler<S, T>();
        // Target-choice coloring uses the changes predicate from the color data and every
        // ThreeWaySourceChoice side.
        Transformer<T, Color> targetHandler = new TargetChoiceColorHandler<S, T>(fSideColors,
                colorData.getChangesPredicate(), SideUtil.allSidesOf(ThreeWaySourceChoice.class)).decorate(unmodifiedHandler);
        // The resolved and unresolved unmergeable handlers test opposite outcomes of isResolved,
        // so at most one of the two applies to any given difference.
        Transformer<T, Color> resolvedReplacedHandler = new UnMergeableColorHandler.Resolved<S, T>(colorData,
                mergeSet).decorate(targetHandler);
        Transformer<T, Color> unResolvedReplacedHandler = new UnMergeableColorHandler.UnResolved<S, T>(colorData,
                mergeSet).decorate(resolvedReplacedHandler);
        // Conflicts are found with a three-way predicate over the same graph model that the color
        // data holds.
        Transformer<T, Color> conflictHandler = new ConflictHandler<>(colorData,
                new ThreeWayConflictPredicate<T>(colorData.getGraphModel()), mergeSet)
                .decorate(unResolvedReplacedHandler);
        Transformer<T, Color> parentHighlighted =
                new HierarchyHomogenizingColorHandler<S, T>(colorData, fParentSourceColors).handleColor(conflictHandler);
        // The outermost wrapper also gets the comparison's result, or an empty one, together with
        // the profile.
        return new SubComparisonConflictAndUnMergeableColorHandler<S, T>(fProfile, parentHighlighted,
                ComparisonUtils.getResultOrEmpty(comparison));
    }

    /**
     * Called once per chain, so each chain gets the ColorData returned for this call. The data is
     * always built for the TARGET merge choice and falls back to an empty graph when the
     * comparison has none.
     */
    private ColorData<S, T> createColorData(MergeDiffComparison<S, T> comparison) {
        return ColorData.forThreeWay(fProfile, ComparisonUtils.getGraphOrEmpty(comparison), ThreeWayMergeChoice.TARGET);
    }

    /**
     * Mirrors createColorHandler with the same layers in the same order, but starts from a handler
     * that produces no bars. It then combines the homogenized chain with a sub-merge handler that
     * colors sub-comparison results through the three-choice sides and fSideColors.
     */
    private ColorBarHandler<S, T> createColorBarHandler(MergeDiffComparison<S, T> comparison) {
        ColorData<S, T> colorData = createColorData(comparison);
        MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();

        ColorBarHandler<S, T> nullColorBarHandler = new NullColorBarHandler<S, T>();
        ColorBarHandler<S, T> targetHandler = new TargetChoiceColorHandler<S, T>(fSideColors,
                colorData.getChangesPredicate(), SideUtil.allSidesOf(ThreeWaySourceChoice.class)).decorate(nullColorBarHandler);
        ColorBarHandler<S, T> resolvedReplacedHandler = new UnMergeableColorHandler.Resolved<S, T>(colorData,
                mergeSet).decorate(targetHandler);
        ColorBarHandler<S, T> unResolvedReplacedHandler = new UnMergeableColorHandler.UnResolved<S, T>(colorData,
                mergeSet).decorate(resolvedReplacedHandler);
        ColorBarHandler<S, T> conflictHandler = new ConflictHandler<>(colorData,
                new ThreeWayConflictPredicate<T>(colorData.getGraphModel()), mergeSet)
                .decorate(unResolvedReplacedHandler);
        ColorBarHandler<S, T> parentHighlighted =
                new HierarchyHomogenizingColorHandler<S, T>(colorData, fParentSourceColors).handleColorBar(conflictHandler);
        SubMergeComparisonColorBarHandler<S, T> subMergeHandler =
                new SubMergeComparisonColorBarHandler<S, T>(parentHighlighted, ComparisonUtils.getResultOrEmpty(comparison),
                                                            new ThreeMergeChoiceColorTransformer(fProfile,
                                                                                                 SideUtil.THREE_CHOICE_SIDES,
                                                                                                 fSideColors));
        // The aggregate takes both the homogenized chain and the sub-merge handler, which itself
        // wraps that same chain.
        return new AggregatingColorBarHandler<S, T>(parentHighlighted, subMergeHandler);
    }
}
