package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

/**
 * A predicate which determines whether a child difference is displayable.
 */
public class ChildDifferenceDisplayPredicate {
  private final ComparisonSide fDisplaySide;
  private final DeletionPredicate fIsDeletion;

  public ChildDifferenceDisplayPredicate(ComparisonSide displaySide, DeletionPredicate isDeletion) {
    fDisplaySide = displaySide;
    fIsDeletion = isDeletion;
  }
  
  /**
   * Determines whether a child difference is displayable in the tree.
   * @param child the child difference
   * @param model a tree model containing the difference
   * @param parent the parent difference
   * @param isParentDisplayable whether the parent difference is displayable
   * @param <U> the type of snippets in the difference
   * @param <V> the type of difference
   * @return {@code true} if the child is displayable.
   */
  public <U, V extends Difference<U>> boolean isDisplayable(V child, HierarchicalSideGraphModel<V> model, V parent, boolean isParentDisplayable) {
    // A top-level child is displayable when it has a snippet on the display side, or when it is a
    // deletion, which is shown from the deleted side.
    if (parent == null)
      return (child.getSnippet(fDisplaySide) != null) || isDeletion(child);

    // A nested child needs a displayable parent. That parent must be its parent on the display
    // side or, for a deletion only, its parent on the deleted side.
    return isParentDisplayable && (parent.equals(model.getParent(child, fDisplaySide)) ||
        (isDeletion(child) && parent.equals(model.getParent(child, fIsDeletion.getDeleted()))));
  }

  private <U, V extends Difference<U>> boolean isDeletion(V difference) {
    return fIsDeletion.isDeletion(difference, fDisplaySide);
  }
}
