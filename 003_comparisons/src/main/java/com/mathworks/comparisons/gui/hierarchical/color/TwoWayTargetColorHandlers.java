package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.TwoWayDiffColorCollection;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * Target color factory that provides functional interfaces for calculating color for merge
 * differences of a two-way merge.
 *
 * @param <S> the type that each side represents
 * @param <T> the type of difference used for comparison and merging
 */
public class TwoWayTargetColorHandlers<S, T extends TwoSourceDifference<S>> implements ColorHandlers<S, T> {
    private final Transformer<T, Color> fColorTransformer;
    private final Transformer<T, Set<Color>> fColorBarTransformer;
    private final ColorProfile fProfile;
    private final DiffColorCollection fColorCollection;
    private final boolean fIgnoreChangesWithSubComparisons;
    private final RenderColorSpec fParentSourceColors;

    /**
     * Constructor.
     *
     * @param profile        the profile used to create the color data
     * @param comparison     the comparison object whose results will be colored
     * @param ignoreChangesWithSubComparisons true to ignore the intrinsic colors of differences with sub-comparisons
     * @param parentSourceColors the color spec used to create the parent source highlight colors
     */
    public TwoWayTargetColorHandlers(ColorProfile profile, MergeDiffComparison<S, T> comparison,
                                     boolean ignoreChangesWithSubComparisons, RenderColorSpec parentSourceColors) {
        fProfile = profile;
        fIgnoreChangesWithSubComparisons= ignoreChangesWithSubComparisons;
        fParentSourceColors = parentSourceColors;
        // fColorCollection, fIgnoreChangesWithSubComparisons and fParentSourceColors must be set
        // before the handlers are built, since the create methods read all three.
        fColorCollection = new TwoWayDiffColorCollection(fProfile);
        fColorTransformer = createColorHandler(comparison);
        fColorBarTransformer = new ColorBarTransformer<S, T>(
                createColorBarHandler(comparison),
                new TwoWayColorComparator(fProfile)
        );
    }

    @Override
            public Transformer<T, Color> getColorHandler() {
        return fColorTransformer;
    }

    @Override
            public Transformer<T, Set<Color>> getColorBarHandler() {
        return fColorBarTransformer;
    }

    /*
     * Note on how the following color handlers fit together:
     * For all of these methods, color handlers are determined in the innermost steps
     * of each method. Then we decorate those base color handlers with other handlers
     * to layer on additional effects. The first handler to run is the last
     * handler decorating the base handler (i.e., the outermost handler).
     */
    private Transformer<T, Color> createColorHandler(MergeDiffComparison<S, T> comparison) {
        final ColorData<S, T> colorData = createColorData(comparison);
        final Transformer<T, Color> baseHandler = new UnModifiedColorHandler<T, Color>();
        Transformer<T, Color> colorHandlerWithSrcAndTgt;
        // Choices from every Side value are considered, so a difference is colored by whichever
        // side the target took.
        colorHandlerWithSrcAndTgt = new TargetChoiceColorHandler<S, T>(
                fColorCollection, colorData.getChangesPredicate(), SideUtil.allSidesOf(Side.class))
                .decorate(baseHandler);
        // Optionally ignore the intrinsic color of differences that have sub-comparisons.
        if (fIgnoreChangesWithSubComparisons) {
            // Applied after the target-choice handler, so it becomes the outer handler, runs
            // first, and can drop the intrinsic color of differences that have sub-comparisons.
            colorHandlerWithSrcAndTgt = new IgnoreIntrinsicIfSubComparison<S, T>(
                ComparisonUtils.getResultOrEmpty(comparison)).handleColor(colorHandlerWithSrcAndTgt);
        }
        // Unlike the color bar, the single color is not homogenized across the hierarchy.
        return colorHandlerWithSrcAndTgt;
    }

    private ColorBarHandler<S, T> createColorBarHandler(MergeDiffComparison<S, T> comparison) {
        final ColorData<S, T> colorData = createColorData(comparison);
        final ColorBarHandler<S, T> baseHandler = new NullColorBarHandler<S, T>();
        ColorBarHandler<S, T> colorHandlerWithSrcAndTgt;
        colorHandlerWithSrcAndTgt = new TargetChoiceColorHandler<S, T>(
                fColorCollection, colorData.getChangesPredicate(), SideUtil.allSidesOf(Side.class))
                .decorate(baseHandler);
        if (fIgnoreChangesWithSubComparisons) {
            colorHandlerWithSrcAndTgt = new IgnoreIntrinsicIfSubComparison<S, T>(
                ComparisonUtils.getResultOrEmpty(comparison)).handleColorBar(colorHandlerWithSrcAndTgt);
        }
        // Homogenizing wraps the optional ignore step, so it runs first on both paths.
        final ColorBarHandler<S, T> intrinsicHandler =
                new HierarchyHomogenizingColorHandler<S, T>(colorData).handleColorBar(colorHandlerWithSrcAndTgt);
        // Sub-merge colors use the same color collection as the target-choice handler, so one
        // merge choice maps to one color at both levels.
        final ColorBarHandler<S, T> subMergeColorHandler =
                new SubMergeComparisonColorBarHandler<S, T>(intrinsicHandler, ComparisonUtils.getResultOrEmpty(comparison),
                        new TwoMergeChoiceColorTransformer(fProfile, SideUtil.TWO_CHOICE_SIDES, fColorCollection));
        // The bar for a difference combines its own intrinsic colors with those coming from its
        // sub-merges.
        return new AggregatingColorBarHandler<S, T>(intrinsicHandler, subMergeColorHandler);
    }

    private ColorData<S, T> createColorData(MergeDiffComparison<S, T> comparison) {
        // Color data is always built for the TARGET merge choice; this class has no per-side
        // variant.
        return ColorData.forTwoWay(fProfile, ComparisonUtils.getGraphOrEmpty(comparison),
                TwoWayMergeChoice.TARGET, fParentSourceColors);
    }
}
