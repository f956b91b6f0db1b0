/*
 * Computes the fill colour and the set of colour bars for each difference shown on the target side
 * of a two-way merge. The constructor builds two transformer chains once from the merge
 * comparison, and getColor and getColorBars only apply them. Both chains start from a
 * TargetChoiceColorHandler fed by ColorData for TwoWayMergeChoice.TARGET, and both may be wrapped
 * by IgnoreIntrinsicIfSubComparison. The bar chain also adds hierarchy homogenizing with the
 * caller's source colours and a sub-merge handler, then aggregates the two. The profile, colour
 * collection and source colours are shared state that must be set before either chain is built.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.TwoWayDiffColorCollection;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class TwoWayTargetColorHandlers<S, T extends Difference<S> & Mergeable<S>> implements ColorHandlers<T> {
    private final Transformer<T, Color> fColorTransformer;
    private final Transformer<T, Set<Color>> fColorBarTransformer;

    private final ColorProfile fProfile;
    private final DiffColorCollection fColorCollection;
    private final boolean fIgnoreChangesWithSubComparisons;

    /**
     * Note that this class relies on source diff colorings, which must be passed in using the <code>renderColorSpec</code>
     * parameter.
     */
    public TwoWayTargetColorHandlers(ColorProfile profile,
                              MergeDiffComparison<S, T> mergeDiffComparison,
                              boolean ignoreChangesWithSubComparisons,
                              RenderColorSpec renderColorSpec) {
        this.fProfile = profile;
        this.fIgnoreChangesWithSubComparisons = ignoreChangesWithSubComparisons;
        // This must stay ahead of the fColorBarTransformer assignment because
        // createColorBarHandler reads fParentSourceColors. The field is declared at the end of the
        // class but is still a final field assigned here.
        this.fParentSourceColors = renderColorSpec;
        
        // Both create methods pass fColorCollection into their handlers, and ColorData reads
        // fProfile, so both fields must be set before the two create calls below.
        fColorCollection = new TwoWayDiffColorCollection(fProfile);
        
        fColorTransformer = createColorHandler(mergeDiffComparison);
        
        // The bar sets that the handler chain produces are handed to ColorBarTransformer together
        // with a TwoWayColorComparator built from the same profile.
        fColorBarTransformer = new ColorBarTransformer<S, T>(createColorBarHandler(mergeDiffComparison),
                new TwoWayColorComparator(fProfile));
    }
    
    @Override
    public Color getColor(final T difference) {
        return fColorTransformer.transform(difference);
    }

    @Override
    public Set<Color> getColorBars(final T difference) {
        return fColorBarTransformer.transform(difference);
    }

    /**
     * The target-choice handler decorates UnModifiedColorHandler. It is given the changes
     * predicate from ColorData and every Side value from SideUtil.allSidesOf.
     */
    private Transformer<T, Color> createColorHandler(final MergeDiffComparison<S, T> mergeDiffComparison) {
        ColorData<S, T> colorData = createColorData(mergeDiffComparison);
        
        final UnModifiedColorHandler<S, T> unmodifiedColorHandler = new UnModifiedColorHandler<S, T>();
        Transformer<T, Color> coloredDiffColorHandler = 
                new TargetChoiceColorHandler<S, T>(
                        fColorCollection,
                colorData.getChangesPredicate(),
                SideUtil.allSidesOf(Side.class)).decorate(unmodifiedColorHandler);
        Transformer<T, Color> colorHandler  = coloredDiffColorHandler;

        // When the flag is on, the finished chain is wrapped once more. The wrapper gets the
        // comparison result through getResultOrEmpty rather than directly.
        if(fIgnoreChangesWithSubComparisons) {
            colorHandler = new IgnoreIntrinsicIfSubComparison<S, T>(ComparisonUtils.<S, T>getResultOrEmpty(mergeDiffComparison))
                        .handleColor(colorHandler);
        }
        return colorHandler;
    }

    private ColorBarHandler<S, T> createColorBarHandler(final MergeDiffComparison<S, T> mergeDiffComparison) {
        // This builds a second ColorData instead of sharing the one from createColorHandler,
        // though both use the same profile, graph and TARGET choice.
        ColorData<S, T> colorData = createColorData(mergeDiffComparison );
        
        NullColorBarHandler<S, T> colorBarHandler = new NullColorBarHandler<S, T>();
        ColorBarHandler<S, T> colorHandler = new TargetChoiceColorHandler<S, T>(
                                fColorCollection,
                colorData.getChangesPredicate(),
                SideUtil.allSidesOf(Side.class)).decorate(colorBarHandler);

        if(fIgnoreChangesWithSubComparisons) {
            colorHandler = new IgnoreIntrinsicIfSubComparison<S, T>(
                    ComparisonUtils.<S, T>getResultOrEmpty(mergeDiffComparison)).handleColorBar(colorHandler);
        }

        HierarchyHomogenizingColorHandler<S, T> hierarchyHomogenizingHandler =
                new HierarchyHomogenizingColorHandler<S, T>(colorData, fParentSourceColors);
        // primaryColorHandler is used twice: as the input that the sub-merge handler wraps, and as
        // the first part of the aggregate returned below.
        ColorBarHandler<S, T> primaryColorHandler = hierarchyHomogenizingHandler.handleColorBar(colorHandler);

        // Sub-merge bars are coloured by a TwoMergeChoiceColorTransformer over
        // SideUtil.TWO_CHOICE_SIDES, sharing this class's profile and colour collection.
        SubMergeComparisonColorBarHandler<S, T> subMergeHandler =
                new SubMergeComparisonColorBarHandler<S, T>(primaryColorHandler,
                ComparisonUtils.<S, T>getResultOrEmpty(mergeDiffComparison),
                new TwoMergeChoiceColorTransformer(fProfile, SideUtil.TWO_CHOICE_SIDES, fColorCollection));

        return new AggregatingColorBarHandler<S, T>(primaryColorHandler, subMergeHandler);
    }

    /**
     * Ties the profile and the comparison graph, or the empty graph that getGraphOrEmpty supplies,
     * to the TARGET choice of a two-way merge.
     */
    private ColorData<S, T> createColorData(final MergeDiffComparison<S, T> mergeDiffComparison) {
        return ColorData.forTwoWay(fProfile,
                ComparisonUtils.<S, T>getGraphOrEmpty(mergeDiffComparison), 
                TwoWayMergeChoice.TARGET);
    }

	/**
	 * Source diff colors, used when homogenizing the colors across the hierarchy.
	 */
	private final RenderColorSpec fParentSourceColors;
}
