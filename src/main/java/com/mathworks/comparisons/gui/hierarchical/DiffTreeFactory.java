/*
 * Builds the JTree for one comparison side. It wires a DiffSourceTree with a
 * UserEventInterceptingTreeUI, a renderer that draws each row through a TreeCellComponent, and
 * color lookups keyed by DiffLocation. The factory holds settings shared by every tree it makes:
 * the deletion predicate, minimum row height, text and icon provider, current location notifier
 * and expansion support. Create takes the per-tree side, colors, extra row height data and model.
 * Two adapters bridge types: one turns the tree's TreePath color queries into DiffLocation
 * queries, and the other fills a cell component from a DiffLocation.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.util.SettableChangeNotifier;

import java.awt.Color;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Factory for creating fully-configured JTree instances for the GUI.
 */
public class DiffTreeFactory {
  public static final Color DEFAULT_ROW_COLOR = Color.WHITE;
  public static final Color TREE_LINE_COLOR = new Color(127, 127, 127);
  private final DeletionPredicate fPaintAsDeletion;
  private final int fMinRowHeight;
  private final TextAndIconProvider<DiffLocation<?, ?>> fTextAndIconProvider;
  private final SettableChangeNotifier<LocationPath> fCurrentLocationNotifier;
  private final Expandable<DiffLocation<?, ?>> fExpandable;

  public DiffTreeFactory(DeletionPredicate paintAsDeletion, TextAndIconProvider<DiffLocation<?, ?>> textAndIconProvider, int minRowHeight,
      SettableChangeNotifier<LocationPath> currentLocationNotifier, Expandable<DiffLocation<?, ?>> expandable) {
    fPaintAsDeletion = paintAsDeletion;
    fMinRowHeight = minRowHeight;
    fTextAndIconProvider = textAndIconProvider;
    fCurrentLocationNotifier = currentLocationNotifier;
    fExpandable = expandable;
  }
  
  public JTree create(ComparisonSide comparisonSide, ColorHandlers<DiffLocation<?, ?>> colorHandlers, ExtraRowHeightData extraRowHeightData, DifferenceTreeModel model) {
    PaddedNodeTreeUI treeUI = new UserEventInterceptingTreeUI(extraRowHeightData, fCurrentLocationNotifier, fExpandable);
    
    // The same colorHandlers feed both the tree, through ColorHandlersAdapter keyed by TreePath,
    // and the cell updater, keyed by DiffLocation, so row and cell colors come from one source.
    DiffSourceTree tree = new DiffSourceTree(model, treeUI, new ColorHandlersAdapter(colorHandlers),
        comparisonSide, fPaintAsDeletion);
    
    TreeCellComponent treeCellComponent = new TreeCellComponent(fMinRowHeight);
    DiffTreeComponentUpdater updater = new DiffTreeComponentUpdater(comparisonSide, colorHandlers);
    
    // fMinRowHeight is given to both the cell component and the renderer.
    RowHidingTreeCellRenderer renderer =
        new RowHidingTreeCellRenderer(treeCellComponent, updater, fMinRowHeight);
    tree.setCellRenderer(renderer);
    
    tree.setEditable(false);
    // A non-positive row height makes JTree ask the renderer for each row's height, so per-row
    // sizes from the cell component take effect.
    tree.setRowHeight(-1); // Each row can be any size
    
    // Expanding a node leaves the scroll position unchanged instead of scrolling to reveal the new
    // children.
    tree.setScrollsOnExpand(false);
    return tree;
  }
  
  /**
   * Non-static so it can read the factory's deletion predicate and text and icon provider.
   */
  private class DiffTreeComponentUpdater implements TreeCellComponent.Updater<DiffLocation<?, ?>> {
    private final ComparisonSide fComparisonSide;
    private final ColorHandlers<DiffLocation<?, ?>> fColorHandlers;

    public DiffTreeComponentUpdater(ComparisonSide comparisonSide,
        ColorHandlers<DiffLocation<?, ?>> colorHandlers) {
      fComparisonSide = comparisonSide;
      fColorHandlers = colorHandlers;
    }

    @Override
    public void update(TreeCellComponent component, DiffLocation<?, ?> value) {
      boolean isDeletion = fPaintAsDeletion.isDeletion(value.getDifference(), fComparisonSide);
      
      ComparisonSide side;
      // When the predicate flags the difference as a deletion on this side, text and icon are
      // taken for the predicate's deleted side instead of this side, and the flag is passed on so
      // the cell can draw the row as a deletion.
      if (isDeletion) {
        side = fPaintAsDeletion.getDeleted();
      } else {
        side = fComparisonSide;
      }
      
      component.update(fTextAndIconProvider.getTextAndIcon(value, side),
          fColorHandlers.getColor(value), fColorHandlers.getColorBars(value), isDeletion);
    }
  }

  private static class ColorHandlersAdapter implements ColorHandlers<TreePath> {
    private final ColorHandlers<DiffLocation<?, ?>> fDelegate;

    public ColorHandlersAdapter(ColorHandlers<DiffLocation<?, ?>> delegate) {
      fDelegate = delegate;
    }

    @Override
    public Color getColor(final TreePath treePath) {
      return fDelegate.getColor(getTreeNode(treePath));
    }

    @Override
    public Set<Color> getColorBars(final TreePath path) {
      return fDelegate.getColorBars(getTreeNode(path));
    }

    /**
     * Assumes the last path component is a DiffTreeNode; the cast in getDiffTreeNode throws
     * ClassCastException otherwise.
     */
    private DiffLocation<?, ?> getTreeNode(final TreePath treePath) {
      return DifferenceTreeModelUtils.getDiffTreeNode(treePath.getLastPathComponent()).getDiffLocation();
    }
  }
}
