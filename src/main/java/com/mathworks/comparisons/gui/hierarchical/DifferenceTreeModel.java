package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Interface for tree models used to render differences hierarchically.
 */
public interface DifferenceTreeModel extends TreeModel {
  /**
   * Determines whether all children are hidden from the user interface.
   */
  public abstract boolean areAllChildrenHidden(TreePath path);

  /**
   * Determines whether the {@link DiffLocation} at a given {@link TreePath} is considered immediately
   * displayable.
   */
  public abstract boolean isDisplayable(TreePath path);
  
  /**
   * Gets a {@link TreePath} for a {@link DiffLocation} on a particular {@link ComparisonSide}.
   * @param location the location to get a tree path for
   * @param side the side used to find the parent in a hierarchical diff
   * @return a tree path for the given location
   */
  public abstract TreePath getTreePath(DiffLocation<?, ?> location, ComparisonSide side);
  
  /**
   * Gets a {@link TreePath} for a {@link DiffLocation} and not allowing hidden nodes.
   * @param location the location to get a tree path for
   * @return a tree path for the given location
   */
  public abstract TreePath getDisplayableTreePath(DiffLocation<?, ?> location);
}
