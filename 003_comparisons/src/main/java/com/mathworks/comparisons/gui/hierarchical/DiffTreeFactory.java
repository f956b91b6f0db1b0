/*
 * Builds read-only JTrees, one call per comparison side, each drawing a difference hierarchy. The
 * factory keeps the settings its trees share, including the current-difference notifier and
 * Expandable, which it hands to each tree's UI. create supplies the per-tree parts: colour
 * transformers keyed by difference, the model, and the extra row height source. It adapts the
 * colour transformers to tree paths by reading the DiffTreeNode at the end of each path.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;
import com.mathworks.comparisons.util.SetableChangeNotifier;

import java.awt.Color;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

/**
 * Class for generating trees that display the differences of a comparison.
 */
public class DiffTreeFactory<S, T extends Difference<S>>
{
    public static final Color DEFAULT_ROW_COLOR = Color.WHITE;
    public static final Color TREE_LINE_COLOR = new Color(127, 127, 127);

    /**
     * The comparison sides shown by the trees.
     */
    private final Iterable<? extends ComparisonSide> fComparisonSides;

    /**
     * Decides which differences are painted as deletions.
     */
    private final DeletionPredicate<T> fPaintAsDeletion;

    /**
     * Minimum height of a tree row.
     */
    private final int fMinRowHeight;

    /**
     * Turns a node's value into the highlighted text and icon its row shows.
     */
    private final Transformer<S, HighlightedTextAndIcon> fNodeDisplayTransformer;
    /**
     * The same instance is passed to the UI of every tree created here.
     */
    private final SetableChangeNotifier<T> fCurrentDifferenceNotifier;
    private final Expandable<T> fExpandable;

    public DiffTreeFactory(Iterable<? extends ComparisonSide> comparisonSides,
            DeletionPredicate<T> paintAsDeletion,
            Transformer<S, HighlightedTextAndIcon> nodeDisplayTransformer, int minRowHeight,
            SetableChangeNotifier<T> currentDifferenceNotifier, Expandable<T> expandable)
    {
        fComparisonSides = comparisonSides;
        fPaintAsDeletion = paintAsDeletion;
        fMinRowHeight = minRowHeight;
        fNodeDisplayTransformer = nodeDisplayTransformer;
        fCurrentDifferenceNotifier = currentDifferenceNotifier;
        fExpandable = expandable;
    }

    /*
     * Create a difference tree with the given model and colour.
     */
    public JTree create(ComparisonSide side, final Transformer<T, Color> colorTransformer,
            final Transformer<T, Set<Color>> colorBarTransformer, ExtraRowHeightData<S, T> extraRowHeightData,
            DifferenceTreeModel model)
    {
        // The tree UI receives the extra row height data together with the shared notifier and
        // expansion state.
        UserEventInterceptingTreeUI treeUI = new UserEventInterceptingTreeUI<T>(extraRowHeightData,
                fCurrentDifferenceNotifier, fExpandable);
        // Both transformers assume every path ends in a DiffTreeNode; getDiffTreeNode casts
        // without checking, so any other node type throws ClassCastException.
        JTree tree = new DiffSourceTree<T>(model, treeUI, new Transformer<TreePath, Color>()
        {
            @Override
            public Color transform(TreePath treePath)
            {
                DiffTreeNode<T> node = DifferenceTreeModelUtils.getDiffTreeNode(treePath.getLastPathComponent());
                return colorTransformer.transform(node.getDiff());
            }
        }, new Transformer<TreePath, Set<Color>>()
        {
            @Override
            public Set<Color> transform(TreePath treePath)
            {
                DiffTreeNode<T> node = DifferenceTreeModelUtils.getDiffTreeNode(treePath.getLastPathComponent());
                return colorBarTransformer.transform(node.getDiff());
            }
        }, side, fPaintAsDeletion);

        TreeCellComponent renderer = new TreeCellComponent<S, T>(colorTransformer, colorBarTransformer,
                fNodeDisplayTransformer, fMinRowHeight);
        // The cell component is wrapped in RowHidingTreeCellRenderer, which also receives this
        // tree's side, all sides and the deletion predicate.
        TreeCellRenderer treeCellRenderer = new RowHidingTreeCellRenderer<T>(renderer, side,
                fComparisonSides, fPaintAsDeletion);
        tree.setCellRenderer(treeCellRenderer);
        tree.setEditable(false);

        // Row heights vary, so they are asked from the renderer for each row.
        tree.setRowHeight(-1);

        // Expanding a node does not scroll the view to reveal its children.
        tree.setScrollsOnExpand(false);
        return tree;
    }
}
