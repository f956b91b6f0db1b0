/*
 * Supplies the two-way merge UI with its fixed setup: left and right as source sides, the two-way
 * target choice, and two-way deletion, change, conflict and move predicates, color handlers,
 * colors and icons. The color profile is read once from the shared color manager at construction.
 * Every color handler and color collection this instance creates reuses that same profile. The
 * color handler factory gives target sides a target handler that may ignore changes with
 * sub-comparisons, and casts every other side to Side for a source handler. The merge control
 * decider approves every choice, and the summary table and user action controls are switched off.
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
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersFactory;
import com.mathworks.comparisons.gui.hierarchical.color.TwoWaySourceColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.TwoWayTargetColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.resources.GUIResourceUtil;
import com.mathworks.comparisons.gui.hierarchical.sub.SubUIInstanceData;
import com.mathworks.comparisons.gui.hierarchical.util.TwoWayMergeHierarchyUtil;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.DiffColorCollection;
import com.mathworks.comparisons.prefs.TwoWayDiffColorCollection;
import com.mathworks.comparisons.util.SerializingColorManager;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Customization for Two Way merge UI.
 */
public class TwoWayMergeUICustomization<S, T extends Difference<S> & Mergeable<S>> implements MergeUISideCustomization {

    /**
     * Read in the constructor and never replaced; it is shared by the handlers from
     * getColorHandlersFactory and the collection from getColors.
     */
    private final ColorProfile fColorProfile;
    /**
     * Only target color handlers receive this flag; source handlers are built without it.
     */
    private final boolean fIgnoreChangesWithSubComparisonsForColor;


    public TwoWayMergeUICustomization(boolean ignoreChangesWithSubComparisonsForColor) {
        fColorProfile = SerializingColorManager.getInstance().getCurrentProfile();
        fIgnoreChangesWithSubComparisonsForColor = ignoreChangesWithSubComparisonsForColor;
    }

    @Override
    public List<ComparisonSide> getSourceSides() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls; the order is LEFT, then RIGHT.
        List<ComparisonSide> sides = new ArrayList<ComparisonSide>(2);
        sides.add(Side.LEFT);
        sides.add(Side.RIGHT);
        return sides;
    }

    @Override
    public ComparisonSide getTargetSide() {
        return TwoWayMergeChoice.TARGET;
    }

    @Override
    public DeletionPredicate getSrcPaintAsDeletion() {
        return new TwoWaySrcPaintAsDeletion();
    }

    @Override
    public TargetDeletionPredicate getTargetPaintAsDeletion() {
        return new TwoWayTargetDeletionPredicate();
    }

    @Override
    public ColorHandlersFactory getColorHandlersFactory() {
        return new ColorHandlersFactory() {

            @SuppressWarnings("unchecked")
            @Override
            public <U, V extends Difference<U> & Mergeable<U>> ColorHandlers<V> create(SubUIInstanceData<MergeDiffComparison<U,V>> data, ComparisonSide side) {
                // Any side that SideUtil does not report as a target must be a Side, because the
                // else branch casts it; any other ComparisonSide type would throw
                // ClassCastException there.
                if (SideUtil.isTarget(side)) {
                	// Both branches take the parent item colors from the sub-UI data, so nested
                	// views are colored against their parent rows.
                	return new TwoWayTargetColorHandlers<U, V>(fColorProfile, data.getComparison(), fIgnoreChangesWithSubComparisonsForColor, data.getParentItemColors());
                } else {
                	return new TwoWaySourceColorHandlers<U, V>(fColorProfile, data.getComparison(), (Side) side, data.getParentItemColors());
                }
            }
        };
    }

    @Override
    public HierarchicalDiffUtilFactory getHierarchicalDiffUtilFactory() {
        return TwoWayMergeHierarchyUtil.getFactory();
    }

    @Override
    public ChangesPredicateFactory getChangesPredicateFactory() {
        return DifferenceChangesPredicate.getTwoFactory();
    }

    @Override
    public ConflictPredicateFactory getConflictPredicateFactory() {
        return TwoWayConflictPredicate.getFactory();
    }

    @Override
    public HierarchyMovePredicateFactory getHierarchyMovePredicateFactory() {
        return TwoWayHierarchyMovePredicate.getFactory();
    }

    @Override
    public MergeControlDisplayDecider.Factory getMergeControlDisplayDeciderFactory() {
        // Each call builds a new factory, and the deciders it creates ignore the graph model and
        // merge set they are given.
        return new MergeControlDisplayDecider.Factory() {

            @Override
            public <U, V extends Difference<U> & Mergeable<U>> MergeControlDisplayDecider<U, V> create(
                    HierarchicalSideGraphModel<V> graphModel, MergeSet<U, V> mergeSet) {
                return new MergeControlDisplayDecider<U, V>() {
                    @Override
                    public boolean shouldDisplayMergeButtonForChoice(V difference,
                            ComparisonSide side) {
                        // Two-way merge adds no restriction of its own, so this returns true for
                        // every difference and every side.
                        return true;
                    }

                };
            }
        };
    }

    @Override
    public DiffColorCollection getColors() {
        // A new collection is built on each call, but always from the profile captured at
        // construction.
        return new TwoWayDiffColorCollection(fColorProfile);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ComparisonCollection<Icon> getIcons() {
        // Returns one shared static icon set rather than building icons per call.
        return GUIResourceUtil.TWO_WAY_ICONS;
    }

    @Override
    public boolean showSummaryTable() {
        // Two-way merge never shows the summary table.
        return false;
    }

    @Override
    public boolean showUserActionControls() {
        // User action controls are always hidden in two-way merge.
        return false;
    }

    @Override
    public ComparisonSide getInitialMergeChoice() {
        // The starting merge side comes from a shared MergeUtils constant, not from this class.
        return MergeUtils.DEFAULT_INITIAL_TWO_MERGE_SIDE;
    }

}
