/*
 * Wraps a successor row-color transformer or bar handler so that some differences take their
 * colors from an ancestor instead of from themselves. The ancestor is found by climbing getParent
 * while the node is still a child in a homogeneous hierarchy, and the first node that no longer
 * qualifies is handed to the successor. If the climb finds no such node, the fixed parent source
 * colors for this side are used instead. Both wrappers share the same decision and climb, so a
 * row's color and its bars always come from the same node.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.HierarchyMovePredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

/**
 * As the name suggests, this class handles colors according to the standard
 * algorithm for hierarchy combination:
 * <ul>
 * <li> If no hierarchy move, and the difference is part of a homogeneous hierarchy or
 * its source only exists on this side, use the homogeneous ancestor, falling back to
 * the parent source colors
 * <li> Otherwise, use the successor's colors
 * </ul>
 */
public class HierarchyHomogenizingColorHandler<S, T extends Difference<S>> {

    private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;
    private final HierarchyMovePredicate<T> fHierarchyMovePredicate;
    private final RenderColorSpec fParentSourceColors;
    private final ComparisonSide fComparisonSide;
    /**
     * Sides checked by sourceOnlyExistsOnThisSide; the handler's own side is skipped if it appears
     * here.
     */
    private final Iterable<ComparisonSide> fSrcSides;

    public HierarchyHomogenizingColorHandler(final ColorData<S, T> colorData,
                                             final RenderColorSpec parentSourceColors) {
        this.fHierarchicalDiffUtil = colorData.getHierarchicalDiffUtil();
        this.fHierarchyMovePredicate = colorData.getHierarchyMove();
        this.fParentSourceColors = parentSourceColors;
        this.fComparisonSide = colorData.getComparisonSide();
        this.fSrcSides = colorData.getSrcSides();
    }

    public Transformer<T, Color> handleColor(final Transformer<T, Color> successor) {
        return new HandleColor(successor);
    }

    public ColorBarHandler<S, T> handleColorBar(final ColorBarHandler<S, T> successor) {
        return new HandleColorBar(successor);
    }

    /**
     * A difference whose source exists only on this side but which is not a homogeneous child gets
     * null from getHomogeneousHierarchyParent, so it falls back to the parent source colors for
     * this side.
     */
    private boolean applyColorToDifference(final T difference) {
        return !fHierarchyMovePredicate.isHierarchyMove(difference)
                && (fHierarchicalDiffUtil.isChildOfAndPartOfHomogeneousHierarchy(difference) ||
                sourceOnlyExistsOnThisSide(difference));
    }

    /**
     * Returns false when this side has no source, or when any other listed side has one. With an
     * empty fSrcSides, only the check on this side decides the result.
     */
    private boolean sourceOnlyExistsOnThisSide(T difference) {
        if (difference.getSource(fComparisonSide) == null) return false;
        for (ComparisonSide side : fSrcSides) {
            if (!side.equals(fComparisonSide) && difference.getSource(side) != null)
                return false;
        }
        return true;
    }

    /**
     * Returns null if the difference itself is not a homogeneous child, so the difference is never
     * returned. For a chain A <- B <- C where B and C are homogeneous children and A is not,
     * starting at C the loop moves to B, then to A, and returns A.
     */
    private T getHomogeneousHierarchyParent(final T difference) {
        if (!fHierarchicalDiffUtil.isChildOfAndPartOfHomogeneousHierarchy(difference)) return null;
        T currentParent = difference;
        while (fHierarchicalDiffUtil.isChildOfAndPartOfHomogeneousHierarchy(currentParent)) {
            currentParent = fHierarchicalDiffUtil.getParent(currentParent);
            // A null parent means the climb passed the top without reaching a node outside the
            // homogeneous hierarchy.
            if (currentParent == null) return null;
        }
        return currentParent;
    }

    private class HandleColor implements Transformer<T, Color> {

        private final Transformer<T, Color> fSuccessor;

        private HandleColor(final Transformer<T, Color> successor) {
            this.fSuccessor = successor;
        }

        @Override
        public Color transform(final T difference) {
            if (applyColorToDifference(difference)) {
                return getHomogeneousHierarchyParentColor(difference);
            } else {
                return getSuccessorColor(difference);
            }
        }

        private Color getSuccessorColor(final T difference) {
            return fSuccessor.transform(difference);
        }

        private Color getHomogeneousHierarchyParentColor(final T difference) {
            final T parent = getHomogeneousHierarchyParent(difference);
            if (parent == null) {
                return fParentSourceColors.getColor(fComparisonSide);
            } else {
                // The successor is asked about the ancestor, not the difference, so the row shows
                // the ancestor's color.
                return getSuccessorColor(parent);
            }
        }
    }

    private class HandleColorBar implements ColorBarHandler<S, T> {

        private final ColorBarHandler<S, T> fSuccessor;

        private HandleColorBar(final ColorBarHandler<S, T> successor) {
            this.fSuccessor = successor;
        }

        @Override
        public void addColors(final T difference, final Set<Color> colors) {
            // Uses the same test as HandleColor so that bars agree with the row color.
            if (applyColorToDifference(difference)) {
                addHomogeneousHierarchyParentColorBars(difference, colors);
            } else {
                addSuccessorColors(difference, colors);
            }
        }

        private void addSuccessorColors(final T difference, final Set<Color> colors) {
            fSuccessor.addColors(difference, colors);
        }

        private void addHomogeneousHierarchyParentColorBars(final T difference,
                                                            final Set<Color> colors) {
            final T parent = getHomogeneousHierarchyParent(difference);
            // With no ancestor, this side's bar set from the parent source colors is added in full
            // to the caller's set.
            if (parent == null) {
                colors.addAll(fParentSourceColors.getColorBars(fComparisonSide));
            } else {
                addSuccessorColors(parent, colors);
            }
        }
    }
}
