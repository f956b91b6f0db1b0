/*
 * Tree for one comparison side whose row text is built from each node's difference. If the
 * deletion predicate flags a difference on this side, the text uses the predicate's deleted-side
 * snippet; otherwise it uses this side's snippet. The text itself comes from the TreeUIPlugin of
 * the node's comparison type.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.plugin.TreeUIPlugin;

import javax.swing.tree.TreePath;

public class DiffSourceTree extends WideRowSelectionTree {
  private final ComparisonSide fComparisonSide;
  private final DeletionPredicate fPaintAsDeletion;

  public DiffSourceTree(DifferenceTreeModel model, PaddedNodeTreeUI treeUi,
      ColorHandlers<TreePath> colorHandlers, final ComparisonSide comparisonSide,
      final DeletionPredicate paintAsDeletion) {
    super(model, treeUi, colorHandlers);
    fComparisonSide = comparisonSide;
    fPaintAsDeletion = paintAsDeletion;
  }

  @Override
  public String convertValueToText(final Object value, final boolean selected,
      final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {

    // With no side set, every row's text is empty; otherwise the value is cast to DiffTreeNode, so
    // any other value type throws ClassCastException.
    if (fComparisonSide == null)
      return ("");
    DiffTreeNode node = (DiffTreeNode) value;
    return convertToText(node.getDiffLocation(), node);
  }
  
  private <S, T extends Difference<S> & Mergeable<S>> String convertToText(
      DiffLocation<S, T> diffLocation, DiffTreeNode node) {
    boolean deletion = fPaintAsDeletion.isDeletion(diffLocation.getDifference(), fComparisonSide);

    String hiddenLabel = "";
    // Non-displayable rows get a "hidden:" prefix unless they are deletions: a hidden non-deletion
    // with text Foo yields "hidden:Foo", while a hidden deletion yields just Foo.
    if (!node.isDisplayable()) {
      if (!deletion) {
        hiddenLabel = "hidden:";
      }
    }
    
    Object snippet;
    
    if (deletion) {
      snippet = diffLocation.getDifference().getSnippet(fPaintAsDeletion.getDeleted());
    } else {
      snippet = diffLocation.getDifference().getSnippet(fComparisonSide);
    }
    
    // The plugin is looked up on every call, and only the text of getTextAndIcon is used; the icon
    // is dropped.
    TreeUIPlugin plugin = node.getDiffLocation().getComparison().getType().getPlugin(
        TreeUIPlugin.class);
    
    return hiddenLabel + plugin.getTextAndIcon(snippet).getText();
  }
}
