package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.compare.HierarchyMovePredicateFactory;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersFactory;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.prefs.DiffColorCollection;

import java.util.List;

import javax.swing.Icon;

/**
 * Per-configuration settings read by the merge GUI: which sides can feed the merge and which one
 * receives it, how deletions are painted on each, and the predicate, colour, icon and
 * button-decider factories used for display. The two flags turn the summary table and the
 * user-action controls on or off.
 */
public interface MergeUISideCustomization<S, T extends Difference<S> & Mergeable<S>> {

    /** List of comparison sides that could be sources for the merge */
    List<ComparisonSide> getSourceSides();

    /** Merge output comparison side */
    ComparisonSide getTargetSide();

    /** Source paint as deletion predicate */
    DeletionPredicate<T> getSrcPaintAsDeletion();

    /** Target paint as deletion predicate */
    TargetDeletionPredicate<S, T> getTargetPaintAsDeletion();

    /**
     * Factory to get instance of HierarchicalDiffUtil, which will describe
     * the hierarchical structure (or lack thereof) of the diff
     */
    HierarchicalDiffUtilFactory<T> getHierarchicalDiffUtilFactory();

    /**
     * Factory to get instance of {@link ChangesPredicate} to describe what constitutes a
     * difference (or lackthereof)
     */
    ChangesPredicateFactory<T> getChangesPredicateFactory();

    /** Factory for conflict predicate */
    ConflictPredicateFactory<T> getConflictPredicateFactory();

    /** Factory to get instance of HierarchyMovePredicate to describe which diffs can move */
    HierarchyMovePredicateFactory<T> getHierarchyMovePredicateFactory();

    /** Factory for color managing the diffs */
    ColorHandlersFactory<S, T, MergeDiffComparison<S, T>> getColorHandlersFactory();

    /** Diff color collection */
    DiffColorCollection getColors();

    /** Diff icons */
    ComparisonCollection<Icon> getIcons();

    /** Factory for creating MergeControlDisplayDeciders */
    MergeControlDisplayDecider.Factory<S, T> getMergeControlDisplayDeciderFactory();

    /** Flag: should merger GUI show summary table */
    boolean showSummaryTable();

    /** Flag: should merger GUI show user-action controls */
    boolean showUserActionControls();

}
