/*
 * Bundles everything a color handler needs to color one side of a hierarchical comparison: the
 * color profile, the graph model, the side being colored, every side a source may appear on, a
 * hierarchy-move predicate, a changes predicate, a hierarchy utility and fallback parent colors.
 * The two static factories build matching sets of collaborators for a three-way merge or a two-way
 * comparison, so callers never pair a predicate with the wrong side set. The constructor keeps its
 * arguments as given, and each getter returns the stored reference unchanged.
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
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.util.TwoHierarchyDiffUtil;
import com.mathworks.comparisons.prefs.ColorProfile;

/**
 * S is the element type the differences refer to and T the difference type. Instances hold only
 * final fields, so one ColorData can be shared by several handlers that color the same side.
 */
public class ColorData<S, T extends Difference<S>>
{

    private final ColorProfile fColorProfile;
    private final HierarchicalSideGraphModel<T> fGraphModel;

    /**
     * The side whose view is being colored; handlers compare it against fSrcSides and use it to
     * look up snippets, sources and fallback colors.
     */
    private final ComparisonSide fComparisonSide;

    /**
     * Every side a source can appear on: THREE_CHOICE_SIDES from forThreeWay and TWO_CHOICE_SIDES
     * from forTwoWay. HierarchyHomogenizingColorHandler walks this set to decide whether a source
     * exists only on fComparisonSide.
     */
    private final Iterable<ComparisonSide> fSrcSides;

    /**
     * In both factories, this same predicate instance is also wrapped by fChangesPredicate, so
     * both agree on which differences count as hierarchy moves.
     */
    private final HierarchyMovePredicate<T> fHierarchyMove;

    private final ChangesPredicate<T> fChangesPredicate;

    private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;

    /**
     * Fallback colors that HierarchyHomogenizingColorHandler uses when a difference is homogenized
     * but has no homogeneous-hierarchy ancestor to borrow a color from.
     */
    private final RenderColorSpec fParentSourceColors;

    /**
     * No argument is checked for null; a null only fails later, when a handler calls the matching
     * getter and uses the result.
     */
    public ColorData(ColorProfile colorProfile, HierarchicalSideGraphModel<T> graphModel,
                     ComparisonSide comparisonSide,
                     Iterable<ComparisonSide> srcSides, HierarchyMovePredicate<T> hierarchyMove,
                     ChangesPredicate<T> changesPredicate, HierarchicalDiffUtil<T> hierarchicalDiffUtil,
                     RenderColorSpec parentSourceColors)
    {
        fColorProfile = colorProfile;
        fGraphModel = graphModel;
        fComparisonSide = comparisonSide;
        fSrcSides = srcSides;
        fHierarchyMove = hierarchyMove;
        fChangesPredicate = changesPredicate;
        fHierarchicalDiffUtil = hierarchicalDiffUtil;
        fParentSourceColors = parentSourceColors;
    }

    public ColorProfile getColorProfile()
    {
        return fColorProfile;
    }

    public HierarchicalSideGraphModel<T> getGraphModel()
    {
        return fGraphModel;
    }

    public ComparisonSide getComparisonSide()
    {
        return fComparisonSide;
    }

    public Iterable<ComparisonSide> getSrcSides()
    {
        return fSrcSides;
    }

    public HierarchyMovePredicate<T> getHierarchyMove()
    {
        return fHierarchyMove;
    }

    public ChangesPredicate<T> getChangesPredicate()
    {
        return fChangesPredicate;
    }

    public HierarchicalDiffUtil<T> getHierarchicalDiffUtil()
    {
        return fHierarchicalDiffUtil;
    }

    public RenderColorSpec getParentSourceColors()
    {
        return fParentSourceColors;
    }

    /**
     * Three-way variant; T must also be Mergeable because ThreeWayMergeHierarchyMove and
     * ThreeMergeHierarchyUtil work on mergeable differences.
     */
    public static <S, T extends Difference<S> & Mergeable<S>> ColorData<S, T> forThreeWay(ColorProfile colorProfile,
                                                                                           HierarchicalSideGraphModel<T> graphModel,
                                                                                           ComparisonSide sideToColor,
                                                                                           RenderColorSpec parentColors)
    {
        // Built once and passed both to the changes predicate and to the ColorData, so move
        // detection is computed by a single object.
        ThreeWayMergeHierarchyMove<S,T> hierarchyMove = new ThreeWayMergeHierarchyMove<>(graphModel);
        DifferenceChangesPredicate<S,T> changesPredicate =
                new DifferenceChangesPredicate<>(hierarchyMove, SideUtil.THREE_CHOICE_SIDES);
        // The three-way hierarchy utility takes only the graph model, so it is independent of
        // sideToColor.
        ThreeMergeHierarchyUtil<S,T> hierarchyUtil = new ThreeMergeHierarchyUtil<>(graphModel);
        return new ColorData<>(colorProfile, graphModel, sideToColor, SideUtil.THREE_CHOICE_SIDES, hierarchyMove,
                               changesPredicate, hierarchyUtil, parentColors);
    }

    /**
     * Two-way variant for differences with exactly two sources; it mirrors forThreeWay but uses
     * the two-choice side set.
     */
    public static <S, T extends TwoSourceDifference<S>> ColorData<S, T> forTwoWay(ColorProfile colorProfile,
                                                                                  HierarchicalSideGraphModel<T> graphModel,
                                                                                  ComparisonSide sideToColor,
                                                                                  RenderColorSpec parentColors)
    {
        TwoWayHierarchyMovePredicate<S, T> hierarchyMove = new TwoWayHierarchyMovePredicate<>(graphModel);
        DifferenceChangesPredicate<S,T> changesPredicate =
                new DifferenceChangesPredicate<>(hierarchyMove, SideUtil.TWO_CHOICE_SIDES);
        // Unlike the three-way utility, this one is given sideToColor, so its hierarchy answers
        // depend on the side being colored.
        TwoHierarchyDiffUtil<S, T> hierarchyUtil = new TwoHierarchyDiffUtil<>(graphModel, sideToColor);
        return new ColorData<>(colorProfile, graphModel, sideToColor, SideUtil.TWO_CHOICE_SIDES, hierarchyMove,
                               changesPredicate, hierarchyUtil, parentColors);

    }
}
