/*
 * Converts between differences in a HierarchicalSideGraphModel and Swing TreePaths built from
 * DiffTreeNodes. getDisplayableTreePath climbs from a difference to the root through per-side
 * parent links, then builds the path root first. For a difference the DeletionPredicate marks as a
 * deletion, it uses the parent in the deleted side instead. isDisplayable checks a given path
 * against the same model in one of two ways: it verifies each parent link in the side, or it
 * compares the path with the one getDisplayableTreePath would build. getTreePathsForDifference
 * collects those paths for several sides.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

public class DifferenceTreeModelUtils
{
    private DifferenceTreeModelUtils()
    {

    }

    /**
     * Determines whether this TreePath is displayable in the given ComparisonSide given the
     * current HierarchicalSideGraphModel and DeletionPredicate
     * 
     * @return true if the path is resolvable in the model and the corresponding difference has a
     *         snippet in the side, or if the path is the displayable path of a deletion in the side
     */
    public static <T extends Difference<?>> boolean isDisplayable(TreePath treePath,
            HierarchicalSideGraphModel<T> hierarchicalGraphModel, ComparisonSide side,
            DeletionPredicate<T> deletionPredicate)
    {
        if (treePath == null)
        {
            return false;
        }
        DiffTreeNode<T> node = getDiffTreeNode(treePath.getLastPathComponent());
        // Since && binds tighter than ||, a path qualifies when every parent link matches and the
        // difference has a snippet in the side, or else when it is exactly the path built for a
        // deletion.
        return isValidGraphModelPath(hierarchicalGraphModel, treePath, side)
                && node.getDiff().getSnippet(side) != null
                || isDeletionDisplayable(treePath, hierarchicalGraphModel, side, deletionPredicate);
    }

    private static <T extends Difference<?>> boolean isValidGraphModelPath(
            HierarchicalSideGraphModel<T> hierarchicalGraphModel, TreePath treePath,
            ComparisonSide side)
    {
        // Walks from leaf to root, checking each link. For path [R, A, B] it requires getParent(B,
        // side) to equal A, then getParent(A, side) to equal R. The first node is not itself
        // checked as a root, and a one-element path passes.
        for (int i = treePath.getPathCount() - 1; i > 0; i--)
        {
            T difference = getDiffTreeNode(treePath.getPathComponent(i)).getDiff();
            T parentDiff = getDiffTreeNode(treePath.getPathComponent(i - 1)).getDiff();
            T actualParentInModel = hierarchicalGraphModel.getParent(difference, side);
            // equals is called on the path's parent, so a null parent from the model fails the
            // check rather than throwing.
            if (!parentDiff.equals(actualParentInModel))
            {
                return false;
            }
        }
        return true;
    }

    private static <T extends Difference<?>> boolean isDeletionDisplayable(TreePath treePath,
            HierarchicalSideGraphModel<T> hierarchicalGraphModel, ComparisonSide side,
            DeletionPredicate<T> deletionPredicate)
    {
        DiffTreeNode<T> node = getDiffTreeNode(treePath.getLastPathComponent());
        // TreePath.equals compares components pairwise with equals, so this depends on how
        // DiffTreeNode defines equality.
        return deletionPredicate.isDeletion(node.getDiff(), side)
                && treePath.equals(getDisplayableTreePath(hierarchicalGraphModel, node.getDiff(), side,
                        deletionPredicate));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Difference<?>> DiffTreeNode<T> getDiffTreeNode(Object node)
    {
        // Unchecked cast: a non-DiffTreeNode throws ClassCastException, and null passes through as
        // null.
        return (DiffTreeNode) node;
    }

    /**
     * Returns all TreePaths that can represent the given Difference in the given sides
     */
    public static <T extends Difference<?>> Collection<TreePath> getTreePathsForDifference(
            HierarchicalSideGraphModel<T> hiearchicalGraphModel, T diff,
            Collection<ComparisonSide> sourceSides, DeletionPredicate<T> predicate)
    {
        // The set removes duplicates when two sides give equal paths. A side whose chain misses
        // the root adds null, which then appears in the result.
        Set<TreePath> paths = new HashSet<TreePath>(sourceSides.size());
        for (ComparisonSide source : sourceSides)
        {
            TreePath path = getDisplayableTreePath(hiearchicalGraphModel, diff, source, predicate);
            paths.add(path);
        }
        return new ArrayList<TreePath>(paths);
    }

    /**
     * Returns the TreePath for a given difference in a side. Deleted differences are followed up
     * through the deleted side. Returns null if the path does not end at the model's root.
     */
    public static <T extends Difference<?>> TreePath getDisplayableTreePath(
            HierarchicalSideGraphModel<T> hierarchicalGraphModel, T difference, ComparisonSide side,
            DeletionPredicate<T> deletionPredicate)
    {
        List<T> treePathAsDiffList = new LinkedList<T>();
        T currentDifference = difference;
        // The list is built leaf first, and the loop stops when the model reports no parent.
        // difference must be non-null; otherwise the list stays empty and reading its last element
        // throws.
        while (currentDifference != null)
        {
            treePathAsDiffList.add(currentDifference);

            // Inspect whether the current Difference is a deletion.
            if (deletionPredicate.isDeletion(currentDifference, side))
            {
                // A difference deleted in this side has no parent here, so it is placed under its
                // parent in the deleted side.
                currentDifference = hierarchicalGraphModel.getParent(currentDifference, deletionPredicate.getDeleted());
            }
            else
            {
                currentDifference = hierarchicalGraphModel.getParent(currentDifference, side);
            }
        }
        T root = treePathAsDiffList.get(treePathAsDiffList.size() - 1);
        // A chain that stops below the root, for example because a parent is missing in the chosen
        // side, has no displayable path.
        if (!DifferenceUtils.isRoot(hierarchicalGraphModel, root))
        {
            return null;
        }

        return createTreePathForReverseDiffList(treePathAsDiffList);
    }

    private static <T extends Difference<?>> TreePath createTreePathForReverseDiffList(
            List<T> treePathAsDiffList)
    {
        // Reverses the given list in place so the root comes first.
        Collections.reverse(treePathAsDiffList);
        TreePath treePath = null;
        for (T diff : treePathAsDiffList)
        {
            if (treePath == null)
            {
                // Each node records the path to its parent. For diffs [R, A], R gets a null parent
                // path, then A gets parent path [R].
                treePath = new TreePath(new DiffTreeNode<T>(diff, null));
            }
            else
            {
                treePath = treePath.pathByAddingChild(new DiffTreeNode<T>(diff, treePath));
            }
        }
        return treePath;
    }

}
