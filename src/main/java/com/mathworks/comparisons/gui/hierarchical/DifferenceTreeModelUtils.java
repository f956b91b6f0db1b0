package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.plugin.TreeUIPlugin;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.tree.TreePath;

public class DifferenceTreeModelUtils {

  private DifferenceTreeModelUtils() {
    // Not used.
  }
  
  /**
   * Throws ClassCastException for any value that is not a DiffTreeNode.
   */
  public static <T extends Difference<?>> DiffTreeNode getDiffTreeNode(Object value) {
    return (DiffTreeNode) value;
  }

  /**
   * @param location The location whose tree paths are to be found.
   * @param model The GUI model of the location's tree.
   * @param sides The sides to check for the tree path.
   * @return A collection containing the tree path found for the location on each of the specified
   *         sides, plus the location's displayable tree path.
   *         <p>
   *         This function will never return {@code null}.
   */
  public static Collection<TreePath> getTreePathsForLocation(DiffLocation<?, ?> location,
      DifferenceTreeModel model, Collection<ComparisonSide> sides) {
    // As a set, it merges identical paths from several sides and the displayable path. The result
    // can therefore hold fewer than sides.size() plus one paths. Sides with no path are skipped.
    Collection<TreePath> result = new HashSet<TreePath>(sides.size());

    for (ComparisonSide side : sides) {
      TreePath searchResult = model.getTreePath(location, side);
      if (searchResult != null)
        result.add(searchResult);
    }
    
    // The displayable path is added every time, even when no side gave a path.
    result.add(model.getDisplayableTreePath(location));

    return result;
  }
  
  /**
   * Whether a comparison appears in the tree depends only on its type providing a TreeUIPlugin.
   */
  public static boolean displayInTree(Comparison<?> comparison) {
    return providesTreePlugin(comparison);
  }

  private static boolean providesTreePlugin(Comparison<?> comparison) {
    return comparison.getType().getPlugin(TreeUIPlugin.class) != null;
  }
}
