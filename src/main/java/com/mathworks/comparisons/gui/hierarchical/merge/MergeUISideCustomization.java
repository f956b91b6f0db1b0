/*
 * Holds the settings that adapt the merge UI to one arrangement of sides: which sides are merge
 * sources, which is the target and which choice starts selected. It also supplies the predicates,
 * factories, colours and icons used to flag changes, conflicts, moves and deletions, and switches
 * for the summary table and user action controls.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.compare.ChangesPredicateFactory;
import com.mathworks.comparisons.compare.ConflictPredicateFactory;
import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.compare.HierarchyMovePredicateFactory;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.HierarchicalDiffUtilFactory;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersFactory;
import com.mathworks.comparisons.prefs.DiffColorCollection;

import java.util.List;

import javax.swing.Icon;

/**
 * Merge UI side customization, including predicates for indicating merge conflicts and
 * paint-as-deletion rules.
 */
public interface MergeUISideCustomization {

    List<ComparisonSide> getSourceSides();

    ComparisonSide getTargetSide();

    /**
     * A ComparisonSide, the same type as the sides returned by getSourceSides and getTargetSide.
     */
    ComparisonSide getInitialMergeChoice();

    DeletionPredicate getSrcPaintAsDeletion();

    TargetDeletionPredicate getTargetPaintAsDeletion();

    HierarchicalDiffUtilFactory getHierarchicalDiffUtilFactory();

    ChangesPredicateFactory getChangesPredicateFactory();

    ConflictPredicateFactory getConflictPredicateFactory();

    HierarchyMovePredicateFactory getHierarchyMovePredicateFactory();

    ColorHandlersFactory getColorHandlersFactory();

    DiffColorCollection getColors();

    ComparisonCollection<Icon> getIcons();

    /**
     * The factory receives a hierarchical side graph model and a merge set, and returns the
     * decider that chooses which merge buttons each difference shows.
     */
    MergeControlDisplayDecider.Factory getMergeControlDisplayDeciderFactory();

    boolean showSummaryTable();

    boolean showUserActionControls();
}
