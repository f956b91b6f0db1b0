/*
 * Supplies the two-way merge settings for the hierarchical merge UI: LEFT and RIGHT source sides,
 * one TARGET side, and the two-way predicates, hierarchy utilities, icons and colors that match a
 * TwoSourceDifference that is also Mergeable. The constructor reads the color profile once from
 * SerializingColorManager, and each color object built later uses it. A flag given to the
 * constructor reaches only the target-side color handlers. Merge buttons are never hidden, and the
 * summary table and user-action controls are both turned off.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.HierarchyMovePredicateFactory;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.compare.two.TwoWayConflictPredicate;
import com.mathworks.comparisons.compare.two.TwoWayHierarchyMovePredicate;
import com.mathworks.comparisons.compare.two.TwoWaySrcPaintAsDeletion;
import com.mathworks.comparisons.compare.two.TwoWayTargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersFactory;
import com.mathworks.comparisons.gui.hierarchical.color.TwoWaySourceColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.TwoWayTargetColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.resources.GUIResourceUtil;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.TwoWayMergeHierarchyUtil;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.TwoWayDiffColorCollection;
import com.mathworks.comparisons.util.SerializingColorManager;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class TwoWayMergeUICustomization<S, T extends TwoSourceDifference<S> & Mergeable<S>>
    implements MergeUISideCustomization<S, T> {

    private final ColorProfile fColorProfile;
    /**
     * Passed only to TwoWayTargetColorHandlers; source-side handlers never receive it.
     */
    private final boolean fIgnoreChangesWithSubComparisonsForColor;

    public TwoWayMergeUICustomization(boolean ignoreChangesWithSubComparisonsForColor) {
        // The profile is read only here, so each color object this instance makes later gets this
        // same profile object, whatever the current profile is at that later time.
        fColorProfile = SerializingColorManager.getInstance().getCurrentProfile();
        fIgnoreChangesWithSubComparisonsForColor = ignoreChangesWithSubComparisonsForColor;
    }

    @Override
    public List<ComparisonSide> getSourceSides()
    {
        // Returns a new mutable list on every call, LEFT then RIGHT. Unlike the three-way version
        // it is not wrapped read-only, but a caller that changes it changes only its own copy.
        List<ComparisonSide> sources = new ArrayList<ComparisonSide>(2);
        sources.add(Side.LEFT);
        sources.add(Side.RIGHT);
        return sources;
    }

    @Override
    public ComparisonSide getTargetSide()
    {
        return TwoWayMergeChoice.TARGET;
    }

    @Override
    public DeletionPredicate<T> getSrcPaintAsDeletion()
    {
        return new TwoWaySrcPaintAsDeletion<T>();
    }

    @Override
    public TargetDeletionPredicate<S, T> getTargetPaintAsDeletion()
    {
        return new TwoWayTargetDeletionPredicate<S, T>();
    }

    @Override
    public ColorHandlersFactory<S, T, MergeDiffComparison<S, T>> getColorHandlersFactory()
    {
        // This anonymous factory reads the profile and the ignore flag from the enclosing
        // instance.
        return new ColorHandlersFactory<S, T, MergeDiffComparison<S, T>>() {
            @Override
            public ColorHandlers<S, T> create(SubUIInstanceData<MergeDiffComparison<S, T>> instanceData,
                                              ComparisonSide side)
            {
                // The target side gets target handlers together with the ignore flag. Every other
                // side is cast to Side, so a non-target side that is not a Side throws
                // ClassCastException. The sides from getSourceSides are LEFT and RIGHT, which pass
                // the cast.
                if (SideUtil.isTarget(side)) {
                    return new TwoWayTargetColorHandlers<S, T>(fColorProfile, instanceData.getComparison(),
                                                               fIgnoreChangesWithSubComparisonsForColor,
                                                               instanceData.getParentItemColors());
                }
                else {
                    return new TwoWaySourceColorHandlers<S, T>(fColorProfile, instanceData.getComparison(),
                                                               (Side) side,
                                                               instanceData.getParentItemColors());
                }
            }
        };
    }

    @Override
    public HierarchicalDiffUtilFactory<T> getHierarchicalDiffUtilFactory()
    {
        return TwoWayMergeHierarchyUtil.getFactory();
    }

    @Override
    public ChangesPredicateFactory<T> getChangesPredicateFactory()
    {
        return DifferenceChangesPredicate.getTwoFactory();
    }

    @Override
    public ConflictPredicateFactory<T> getConflictPredicateFactory()
    {
        return TwoWayConflictPredicate.getFactory();
    }

    @Override
    public HierarchyMovePredicateFactory<T> getHierarchyMovePredicateFactory() {
        return TwoWayHierarchyMovePredicate.getFactory();
    }

    @Override
    public MergeControlDisplayDecider.Factory<S, T> getMergeControlDisplayDeciderFactory()
    {
        return new MergeControlDisplayDecider.Factory<S, T>() {
            @Override
            public MergeControlDisplayDecider<S, T> create(HierarchicalSideGraphModel<T> model,
                                                           MergeSet<S, T> mergeSet) {
                // Ignores model and mergeSet and answers true for every difference and choice, so
                // every merge button is shown. Used as the delegate of
                // UnMergeableAwareDisplayDecider, it never vetoes.
                return new MergeControlDisplayDecider<S, T>() {
                    @Override
                    public boolean shouldDisplayMergeButtonForChoice(T difference, ComparisonSide choice) {
                        return true;
                    }
                };
            }
        };
    }

    @Override
    public DiffColorCollection getColors()
    {
        return new TwoWayDiffColorCollection(fColorProfile);
    }

    @Override
    public ComparisonCollection<Icon> getIcons()
    {
        return GUIResourceUtil.TWO_WAY_ICONS;
    }

    @Override
    public boolean showSummaryTable()
    {
        // Two-way merges show neither the summary table nor the user-action controls.
        return false;
    }

    @Override
    public boolean showUserActionControls()
    {
        return false;
    }
}
