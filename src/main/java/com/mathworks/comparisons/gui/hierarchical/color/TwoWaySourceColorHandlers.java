/*
 * Gives the row color and color bars for one side of a two-way comparison by building two handler
 * chains in the constructor. The row chain runs the changed-state handler on top of the unmodified
 * default, wrapped in hierarchy homogenizing. The bar chain does the same over a null bar handler,
 * adds sub-comparison bars, aggregates both, and sorts the result with a two-way color comparator.
 * The getters simply run these chains.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * Handler for diff coloring on two-way split.
 */
public class TwoWaySourceColorHandlers<S, T extends Difference<S> & Mergeable<S>> implements ColorHandlers<T> {

    private final Transformer<T, Color> fColorHandler;
    private final ColorBarTransformer<S, T> fColorBarHandler;
    private final ColorProfile fProfile;
    private final Side fSide;
    private final RenderColorSpec fParentSourceColors;

    public TwoWaySourceColorHandlers(final ColorProfile profile,
                                     final MergeDiffComparison<S, T> comparison,
                                     final Side side,
                                     final RenderColorSpec parentSourceColors) {
        // These fields must be set before the create methods run, because those methods read
        // fProfile, fSide and fParentSourceColors.
        this.fProfile = profile;
        this.fSide = side;
        this.fParentSourceColors = parentSourceColors;

        fColorHandler = createColorHandler(comparison, side);
        final ColorBarHandler<S, T> delegateHandler = createColorBarHandler(comparison, side);
        // The bar set produced by the handler chain is ordered through a TwoWayColorComparator
        // built from the profile.
        fColorBarHandler = new ColorBarTransformer<>(delegateHandler, new TwoWayColorComparator(fProfile));
    }

    @Override
    public Color getColor(T difference) {
        return fColorHandler.transform(difference);
    }

    @Override
    public Set<Color> getColorBars(T difference) {
        return fColorBarHandler.transform(difference);
    }

    private Transformer<T, Color> createColorHandler(final MergeDiffComparison<S, T> comparison,
                                                     final Side side) {
        // Each chain builds its own ColorData from the comparison's graph and the side.
        final ColorData<S, T> colorData = createColorData(comparison, side);
        final UnModifiedColorHandler<S, T> defaultColor = new UnModifiedColorHandler<>();
        // fSide holds the same value as the side argument, since the constructor assigns it first.
        final Transformer<T, Color> handler = new TwoDiffStateSrcColorHandler<>(colorData.getChangesPredicate(),
            fSide, fProfile).decorate(defaultColor);
        // The homogenizing wrapper goes outermost, so ancestor lookup happens before the
        // changed-state handler is asked for a color.
        return new HierarchyHomogenizingColorHandler<>(colorData, fParentSourceColors)
                .handleColor(handler);
    }

    private ColorData<S, T> createColorData(final MergeDiffComparison<S, T> comparison, final Side side) {
        return ColorData.forTwoWay(fProfile, ComparisonUtils.getGraphOrEmpty(comparison), side);
    }

    private ColorBarHandler<S, T> createColorBarHandler(final MergeDiffComparison<S, T> comparison,
                                                        final Side side) {
        final ColorData<S, T> colorData = createColorData(comparison, side);
        final NullColorBarHandler<S, T> defaultColorBar = new NullColorBarHandler<>();
        final ColorBarHandler<S, T> changesHandler = new TwoDiffStateSrcColorHandler<>(colorData.getChangesPredicate(),
            fSide, fProfile).decorate(defaultColorBar);
        final ColorBarHandler<S, T> hierarchyHandler = new HierarchyHomogenizingColorHandler<>(colorData, fParentSourceColors)
                .handleColorBar(changesHandler);
        // The sub-comparison handler takes the hierarchy chain as its successor and draws colors
        // from a transformer built on the profile and side.
        final ColorBarHandler<S, T> subColorHandler = new SubComparisonColorBarHandler<>(hierarchyHandler,
                ComparisonUtils.getResultOrEmpty(comparison), new TwoSubColorTransformer<>(fProfile, fSide));

        // The aggregate is given both the hierarchy chain and the sub-comparison handler built on
        // top of it.
        return new AggregatingColorBarHandler<>(hierarchyHandler, subColorHandler);
    }
}
