/*
 * Bundles everything needed to compute difference colors for one side of a comparison: the color
 * profile, the side graph model, the side itself, the list of source sides, and three helpers
 * built over the same graph. These are a hierarchy-move predicate, a changes predicate and a
 * hierarchical diff util. The two static factories build a matching set for three-way merges or
 * two-way comparisons. In both cases the changes predicate wraps the same move predicate, and it
 * uses the same side list that is stored as the source sides, so the helpers agree with each
 * other. Instances are immutable after construction.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.ChangesPredicate;
import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.HierarchyMovePredicate;
import com.mathworks.comparisons.compare.three.ThreeWayMergeHierarchyMove;
import com.mathworks.comparisons.compare.two.TwoWayHierarchyMovePredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.three.ThreeMergeHierarchyUtil;
import com.mathworks.comparisons.gui.hierarchical.util.TwoHierarchyDiffUtil;
import com.mathworks.comparisons.prefs.ColorProfile;

public class ColorData<S, T extends Difference<S>> {
    private final ColorProfile fColorProfile;
    private final HierarchicalSideGraphModel<T> fGraphModel;
    private final ComparisonSide fComparisonSide;
    /**
     * The set of sides considered as sources; the factories fill it with either
     * SideUtil.THREE_CHOICE_SIDES or SideUtil.TWO_CHOICE_SIDES.
     */
    private final Iterable<ComparisonSide> fSrcSides;
    private final HierarchyMovePredicate<T> fHierarchyMove;
    private final ChangesPredicate<T> fChangesPredicate;
    private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;
    
    public ColorData(ColorProfile colorProfile,
                     HierarchicalSideGraphModel<T> diffGraph,
                     ComparisonSide comparisonSide,
                     Iterable<ComparisonSide> srcSides,
                     HierarchyMovePredicate<T> hierarchyMove,
                     ChangesPredicate<T> changesPredicate,
                     HierarchicalDiffUtil<T> hierarchicalDiffUtil){
        fColorProfile = colorProfile;
        fGraphModel = diffGraph;
        fComparisonSide = comparisonSide;
        fSrcSides = srcSides;
        fHierarchyMove = hierarchyMove;
        fChangesPredicate = changesPredicate;
        fHierarchicalDiffUtil = hierarchicalDiffUtil;
    }
    
    public ColorProfile getColorProfile() {
        return fColorProfile;
    }

    public HierarchicalSideGraphModel<T> getGraphModel() {
        return fGraphModel;
    }
    
    public ComparisonSide getComparisonSide() {
        return fComparisonSide;
    }

    public Iterable<ComparisonSide> getSrcSides() {
        return fSrcSides;
    }

    public HierarchyMovePredicate<T> getHierarchyMove() {
        return fHierarchyMove;
    }

    public ChangesPredicate<T> getChangesPredicate() {
        return fChangesPredicate;
    }

    public HierarchicalDiffUtil<T> getHierarchicalDiffUtil() {
        return fHierarchicalDiffUtil;
    }

    /**
     * Requires differences that are also Mergeable, because the three-way move predicate and
     * hierarchy util operate on merge differences.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> ColorData<S, T> forThreeWay(ColorProfile colorProfile,
                                                                                          HierarchicalSideGraphModel<T> diffGraph, 
                                                                                          ComparisonSide comparisonSide) {
        HierarchyMovePredicate<T> mergeHierarchyMove = new ThreeWayMergeHierarchyMove<>(diffGraph);
        // Reuses the move predicate above so that change detection and move detection share one
        // view of the graph.
        ChangesPredicate<T> threeWayChangesUtil = new DifferenceChangesPredicate<>(mergeHierarchyMove, SideUtil.THREE_CHOICE_SIDES);
        // Unlike the two-way util, this one is built from the graph alone and does not depend on
        // comparisonSide.
        HierarchicalDiffUtil<T> mergeHierarchicalDiffUtil = new ThreeMergeHierarchyUtil<>(diffGraph);
        
        return new ColorData<S, T>(colorProfile, 
                                    diffGraph, 
                                    comparisonSide, 
                                    SideUtil.THREE_CHOICE_SIDES, 
                                    mergeHierarchyMove,
                                    threeWayChangesUtil,
                                    mergeHierarchicalDiffUtil);
    }
    
    public static <S, T extends Difference<S>> ColorData<S, T> forTwoWay(ColorProfile colorProfile, 
                                                                          HierarchicalSideGraphModel<T> diffGraph, 
                                                                          ComparisonSide comparisonSide) {
        HierarchyMovePredicate<T> hierarchyMove = new TwoWayHierarchyMovePredicate<>(diffGraph);
        ChangesPredicate<T> twoWayChangesUtil = new DifferenceChangesPredicate<>(hierarchyMove, SideUtil.TWO_CHOICE_SIDES);
        // The two-way hierarchy util is tied to comparisonSide, so a ColorData for one side cannot
        // be reused for the other.
        HierarchicalDiffUtil<T> mergeHierarchicalDiffUtil = new TwoHierarchyDiffUtil<>(diffGraph, comparisonSide);
        
        return new ColorData<S, T>(colorProfile, 
                                             diffGraph, 
                                             comparisonSide, 
                                             SideUtil.TWO_CHOICE_SIDES,
                                             hierarchyMove,
                                             twoWayChangesUtil,
                                             mergeHierarchicalDiffUtil);
    }
}
