/*
 * Builds the fill color lookup and the color bar lookup for one source side of a three-way merge
 * tree. Each lookup is a chain of decorators built on fresh ColorData and the comparison's merge
 * set, where each layer is created around the one before it. The layers run from unmodified (for
 * fill) or null bars at the base, through target-choice side, resolved and unresolved unmergeable,
 * and conflict, up to hierarchy homogenizing. The fill chain is capped by a check that paints
 * sub-merges with unresolved items in the conflict color. The bar chain combines the homogenized
 * bars with bars taken from sub-merge comparisons.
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

/**
 * Base color handler for source trees (for merge)
 */
@SuppressWarnings("unchecked")
public class SourceTreeColorHandlers<S, T extends Difference<S> & Mergeable<S>> implements ColorHandlers<T> {

    /**
     * Complete fill-color chain, built once in the constructor; getColor only calls transform on
     * it.
     */
    private final Transformer<T, Color> fColorHandler;
    /**
     * Bar chain built by createColorBarHandler, wrapped with a ThreeWayColorComparator from the
     * same profile.
     */
    private final ColorBarTransformer<S, T> fColorBarHandler;
    private final ThreeWaySourceChoice fComparisonSide;
    private final DiffColorCollection fColorCollection;
    /**
     * Parent row colors, passed to both hierarchy homogenizing handlers so a child's colors follow
     * its parent's.
     */
    private final RenderColorSpec fParentSourceColors;
    private final ColorProfile fProfile;

    public SourceTreeColorHandlers(ColorProfile profile, MergeDiffComparison<S, T> comparison, final ThreeWaySourceChoice side, RenderColorSpec parentSourceColors) {
        fComparisonSide = side;
        fProfile = profile;
        fParentSourceColors = parentSourceColors;
        // Must be set before the two chains below are built, because createTargetChoiceSideHandler
        // reads fColorCollection; fProfile and fParentSourceColors are likewise read while
        // building them.
        fColorCollection = new ThreeWayDiffColorCollection(fProfile);
        fColorHandler = createColorHandler(comparison, fComparisonSide);
        // The bar chain calls createColorData again, so it works on its own ColorData instance,
        // separate from the fill chain's.
        fColorBarHandler = new ColorBarTransformer<S, T>(createColorBarHandler(comparison, side), new ThreeWayColorComparator(fProfile));
    }

    @Override
    public Color getColor(T difference) {
        return fColorHandler.transform(difference);
    }

    @Override
    public Set<Color> getColorBars(T difference) {
        return fColorBarHandler.transform(difference);
    }

    private Transformer<T, Color> createColorHandler(final MergeDiffComparison<S, T> comparison, final ThreeWaySourceChoice choice) {
        final ColorData<S, T> data = createColorData(comparison);
        final MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();
        final Transformer<T, Color> unModifed = new UnModifiedColorHandler<S, T>();
        // Base of the chain: the target-choice side handler wraps the unmodified handler, and each
        // line below wraps the previous result.
        final Transformer<T, Color> targetChoice = createTargetChoiceSideHandler(choice, data).decorate(unModifed);
        final Transformer<T, Color> unMergeableResolved = new UnMergeableColorHandler.Resolved<S, T>(data, mergeSet).decorate(targetChoice);
        final Transformer<T, Color> unMergeableUnresolved = new UnMergeableColorHandler.UnResolved<S, T>(data, mergeSet).decorate(unMergeableResolved);
        // The conflict layer uses a three-way conflict predicate built on this ColorData's graph
        // model.
        final Transformer<T, Color> conflict = new ConflictHandler<S, T>(data, new ThreeWayConflictPredicate<T>(data.getGraphModel()), mergeSet).decorate(unMergeableUnresolved);
        final Transformer<T, Color> hierarchyHomogenizingColorHandler = new HierarchyHomogenizingColorHandler<S, T>(data, fParentSourceColors).handleColor(conflict);

        // Outermost layer: differences whose hidden sub-merge still has unresolved items get the
        // conflict color; all others fall through to the homogenized chain.
        return new SubComparisonConflictAndUnMergeableColorHandler<S, T>(fProfile, hierarchyHomogenizingColorHandler, ComparisonUtils.getResultOrEmpty(comparison));
    }


    private TargetChoiceSideColorHandler<S,T> createTargetChoiceSideHandler(ThreeWaySourceChoice side, ColorData<S, T> data) {
        // Every ThreeWaySourceChoice value is passed as a side, together with this tree's own side
        // and the change predicate from the color data.
        return new TargetChoiceSideColorHandler<S, T>(fColorCollection, side, data.getChangesPredicate(), SideUtil.allSidesOf(ThreeWaySourceChoice.class));
    }
    
    private ColorData<S,T> createColorData(final MergeDiffComparison<S, T> comparison) {
        // Uses the field fComparisonSide, not the method's choice argument; in this class both
        // hold the same value, because the constructor passes that field on.
        return ColorData.forThreeWay(fProfile, ComparisonUtils.getGraphOrEmpty(comparison), fComparisonSide);
    }

    private ColorBarHandler<S, T> createColorBarHandler(MergeDiffComparison<S, T> comparison, ThreeWaySourceChoice choice) {
        final ColorData<S, T> data = createColorData(comparison);
        final MergeSet<S, T> mergeSet = ComparisonUtils.getResultOrEmpty(comparison).getMergeSet();
        final ColorBarHandler<S, T> nullColorBarHandler = new NullColorBarHandler<S, T>();
        final ColorBarHandler<S, T> targetChoiceSideHandler = createTargetChoiceSideHandler(choice, data).decorate(nullColorBarHandler);
        final ColorBarHandler<S, T> unMergeableResolved = new UnMergeableColorHandler.Resolved<S, T>(data, mergeSet).decorate(targetChoiceSideHandler);
        final ColorBarHandler<S, T> unMergeableUnresolved = new UnMergeableColorHandler.UnResolved<S, T>(data, mergeSet).decorate(unMergeableResolved);
        final ColorBarHandler<S, T> conflict = new ConflictHandler<S, T>(data, new ThreeWayConflictPredicate<T>(data.getGraphModel()), mergeSet).decorate(unMergeableUnresolved);
        final ColorBarHandler<S, T> hierarchyHomogenizingColorBarHandler = new HierarchyHomogenizingColorHandler<S, T>(data, fParentSourceColors).handleColorBar(conflict);
        // Sub-merge bars are colored for this source side only, using a singleton set of
        // fComparisonSide.
        final ColorBarHandler<S, T> subMergeComparisonHandler = new SubMergeComparisonColorBarHandler<S, T>(hierarchyHomogenizingColorBarHandler, ComparisonUtils.getResultOrEmpty(comparison), new ThreeMergeChoiceColorTransformer(fProfile, Collections.singleton(fComparisonSide), fColorCollection));
        // Combines the homogenized bars with the sub-merge bars; the sub-merge handler also wraps
        // the homogenized handler.
        return new AggregatingColorBarHandler<S, T>(hierarchyHomogenizingColorBarHandler, subMergeComparisonHandler);
    }

}
