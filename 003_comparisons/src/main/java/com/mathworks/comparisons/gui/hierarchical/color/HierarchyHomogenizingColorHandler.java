/*
 * Wraps a successor color transformer and a successor color bar handler, so that some differences
 * take the colors of another difference instead of their own. A difference qualifies when it is
 * not a hierarchy move and either sits inside a homogeneous hierarchy or has a source only on the
 * colored side. A qualifying difference borrows the successor's colors for the top ancestor of its
 * homogeneous hierarchy, or the parent source colors when no such ancestor is found. Both wrappers
 * share the qualification test and the ancestor search, which read settings copied from ColorData
 * at construction.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.HierarchyMovePredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalDiffUtil;

import java.awt.Color;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class HierarchyHomogenizingColorHandler<S, T extends Difference<S>>
{

    private final HierarchicalDiffUtil<T> fHierarchicalDiffUtil;
    private final HierarchyMovePredicate<T> fHierarchyMovePredicate;
    private final RenderColorSpec fParentSourceColors;
    private final ComparisonSide fComparisonSide;
    private final Iterable<ComparisonSide> fSrcSides;

    public HierarchyHomogenizingColorHandler(ColorData<S, T> colorData)
    {
        fHierarchicalDiffUtil = colorData.getHierarchicalDiffUtil();
        fHierarchyMovePredicate = colorData.getHierarchyMove();
        fParentSourceColors = colorData.getParentSourceColors();
        fComparisonSide = colorData.getComparisonSide();
        fSrcSides = colorData.getSrcSides();
    }

    /**
     * For example, a hierarchy move is never homogenized, even if it lies inside a homogeneous
     * hierarchy. A non-move whose source exists only on this side qualifies even when it has no
     * homogeneous parent.
     */
    private boolean applyColorToDifference(T difference)
    {
        return !fHierarchyMovePredicate.isHierarchyMove(difference)
                && (fHierarchicalDiffUtil.isChildOfAndPartOfHomogeneousHierarchy(difference)
                || sourceOnlyExistsOnThisSide(difference));
    }

    private boolean sourceOnlyExistsOnThisSide(T difference)
    {
        // A difference with no source on the colored side cannot be "only on this side", whatever
        // the other sides hold.
        if (difference.getSource(fComparisonSide) == null)
        {
            return false;
        }
        // The colored side itself is skipped with equals. Any other side that has a source makes
        // the answer false.
        for (ComparisonSide srcSide : fSrcSides)
        {
            if (!srcSide.equals(fComparisonSide) && difference.getSource(srcSide) != null)
            {
                return false;
            }
        }
        return true;
    }

    private T getHomogeneousHierarchyParent(T difference)
    {
        // Differences that qualified only through sourceOnlyExistsOnThisSide land here and get
        // null, which sends them to the parent source colors.
        if (!fHierarchicalDiffUtil.isChildOfAndPartOfHomogeneousHierarchy(difference))
        {
            return null;
        }
        // Walks upward while the current node is still a child inside a homogeneous hierarchy, and
        // stops at the first ancestor that is not. For example, with C under B under A, where C
        // and B qualify and A does not, the walk goes C to B to A and returns A. Running out of
        // parents returns null.
        T parent = difference;
        while (fHierarchicalDiffUtil.isChildOfAndPartOfHomogeneousHierarchy(parent))
        {
            parent = fHierarchicalDiffUtil.getParent(parent);
            if (parent == null)
            {
                return null;
            }
        }
        return parent;
    }

    /**
     * Returns a transformer that homogenizes qualifying differences and sends every other
     * difference to the successor unchanged.
     */
    public Transformer<T, Color> handleColor(Transformer<T, Color> successor)
    {
        return new HandleColor(successor);
    }

    public ColorBarHandler<S, T> handleColorBar(ColorBarHandler<S, T> successor)
    {
        return new HandleColorBar(successor);
    }

    /**
     * An inner class, so it shares the outer handler's qualification test and ancestor search with
     * HandleColorBar.
     */
    private class HandleColor implements Transformer<T, Color>
    {
        private final Transformer<T, Color> fSuccessor;

        private HandleColor(Transformer<T, Color> successor)
        {
            fSuccessor = successor;
        }

        @Override
        public Color transform(T difference)
        {
            if (applyColorToDifference(difference))
            {
                return getHomogeneousHierarchyParentColor(difference);
            }
            else
            {
                return getSuccessorColor(difference);
            }
        }

        private Color getSuccessorColor(T difference)
        {
            return fSuccessor.transform(difference);
        }

        private Color getHomogeneousHierarchyParentColor(T difference)
        {
            T homogeneousHierarchyParent = getHomogeneousHierarchyParent(difference);
            Color color;
            if (homogeneousHierarchyParent == null)
            {
                // With no ancestor to borrow from, the colored side's entry in the parent source
                // colors is used.
                color = fParentSourceColors.getColor(fComparisonSide);
            }
            else
            {
                // The ancestor's color comes from the successor, not from this wrapper, so the
                // ancestor is colored as itself and is not homogenized again.
                color = getSuccessorColor(homogeneousHierarchyParent);
            }
            return color;
        }
    }

    /**
     * The bar counterpart of HandleColor; it adds colors into the caller's set instead of
     * returning a single color.
     */
    private class HandleColorBar implements ColorBarHandler<S, T>
    {
        private final ColorBarHandler<S, T> fSuccessor;

        private HandleColorBar(ColorBarHandler<S, T> successor)
        {
            fSuccessor = successor;
        }

        @Override
        public void addColors(T difference, Set<Color> colors)
        {
            if (applyColorToDifference(difference))
            {
                addHomogeneousHierarchyParentColorBars(difference, colors);
            }
            else
            {
                addSuccessorColors(difference, colors);
            }
        }

        private void addSuccessorColors(T difference, Set<Color> colors)
        {
            fSuccessor.addColors(difference, colors);
        }

        private void addHomogeneousHierarchyParentColorBars(T difference, Set<Color> colors)
        {

            T parent = getHomogeneousHierarchyParent(difference);

            if (parent == null)
            {
                // Adds every bar color the parent spec holds for the colored side.
                colors.addAll(fParentSourceColors.getColorBars(fComparisonSide));
            }
            else
            {
                // The successor adds the ancestor's bar colors into the same set, so a homogenized
                // child shows the same bars as its ancestor.
                addSuccessorColors(parent, colors);
            }
        }
    }

}
