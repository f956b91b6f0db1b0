package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * Source side color factory that provides functional interfaces for calculating the colors
 * of one source side of a two-way comparison.
 *
 * @param <S> the type that each side represents
 * @param <T> the type of difference used for comparison and merging
 */
public class TwoWaySourceColorHandlers<S, T extends TwoSourceDifference<S>> implements ColorHandlers<S, T> {
    private final Transformer<T, Color> fColorHandler;
    private final ColorBarTransformer<S, T> fColorBarHandler;
    private final ColorProfile fProfile;
    private final Side fSide;
    private final RenderColorSpec fParentSourceColors;

    /**
     * Constructor.
     *
     * @param profile the profile used to create the colors
     * @param comparison the comparison whose results will be colored
     * @param side the side for which colors are to be calculated
     * @param parentSourceColors the color spec for the parent source sides
     */
    public TwoWaySourceColorHandlers(ColorProfile profile,
                                     Comparison<DiffResult<S, T>> comparison,
                                     Side side,
                                     RenderColorSpec parentSourceColors) {
        fProfile = profile;
        fSide = side;
        fParentSourceColors = parentSourceColors;
        // fProfile, fSide and fParentSourceColors must be assigned above, because building the
        // handlers reads them through createColorData and the decorators.
        fColorHandler = createColorHandler(comparison, fSide);
        // Colors gathered for a difference's color bar are compared with a comparator built from
        // the same profile as the colors.
        fColorBarHandler = new ColorBarTransformer<S, T>(
                createColorBarHandler(comparison, fSide),
                new TwoWayColorComparator(fProfile));
    }

    @Override
    public Transformer<T, Color> getColorHandler() {
        return fColorHandler;
    }

    @Override
    public Transformer<T, Set<Color>> getColorBarHandler() {
        return fColorBarHandler;
    }

    /*
     * Note on how the following color handlers fit together:
     * For all of these methods, color handlers are determined in the innermost steps
     * of each method. Then we decorate those base color handlers with other handlers
     * to layer on additional effects. The first handler to run is the last
     * handler decorating the base handler (i.e., the outermost handler).
     */
    private Transformer<T, Color> createColorHandler(Comparison<DiffResult<S, T>> comparison, Side side) {
        final ColorData<S,T> colorData = createColorData(comparison, side);
        final Transformer<T, Color> baseHandler = new UnModifiedColorHandler<T, Color>();
        // The side-specific decorator wraps the unmodified base handler, so it runs before the
        // base handler does.
        final Transformer<T, Color> colorHandlerWithIntrisicLeaves =
                new TwoDiffStateSrcColorHandler<S, T>(colorData.getChangesPredicate(), fProfile, fSide)
                        .decorate(baseHandler);
        // Hierarchy homogenizing is the outermost handler, so it runs first and sees every
        // difference before the side-specific handler.
        return new HierarchyHomogenizingColorHandler<S, T>(colorData)
                .handleColor(colorHandlerWithIntrisicLeaves);
    }

    /**
     * A new ColorData is built on every call, so the color handler and the color bar handler never
     * share one.
     */
    private ColorData<S, T> createColorData(Comparison<DiffResult<S, T>> comparison, Side side) {
        return ColorData.forTwoWay(fProfile, ComparisonUtils.getGraphOrEmpty(comparison), side,
                fParentSourceColors);
    }

    private ColorBarHandler<S, T> createColorBarHandler(Comparison<DiffResult<S, T>> comparison, Side side) {
        final ColorData<S, T> colorData = createColorData(comparison, side);
        final ColorBarHandler<S, T> baseHandler = new NullColorBarHandler<S, T>();
        final ColorBarHandler<S, T> undecoratedIntrisicHandler = new TwoDiffStateSrcColorHandler<S, T>(
                colorData.getChangesPredicate(), fProfile, fSide).decorate(baseHandler);
        final ColorBarHandler<S, T> intrinsicHandler =
                new HierarchyHomogenizingColorHandler<S, T>(colorData).handleColorBar(undecoratedIntrisicHandler);
        // The sub-comparison handler is given the same intrinsic handler that is aggregated below,
        // so both see identical intrinsic colors.
        final ColorBarHandler<S, T> subMergeColorHandler = new SubComparisonColorBarHandler<S, T>(
                intrinsicHandler, ComparisonUtils.getResultOrEmpty(comparison), new TwoSubColorTransformer<Comparison<?>>(
                fProfile, fSide));
        // The bar for a difference combines its own intrinsic colors with those coming from its
        // sub-comparisons.
        return new AggregatingColorBarHandler<S, T>(intrinsicHandler, subMergeColorHandler);
    }
}
