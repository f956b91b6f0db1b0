/*
 * Tree node pairing a location Entry with a displayable flag. Both fields are final, and equals
 * and hashCode use both, so one entry wrapped once as displayable and once as hidden gives two
 * unequal nodes.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.location.Entry;

import java.util.Objects;

public class DiffTreeNode {
  private final Entry<?, ?> fEntry;
  private final boolean fIsDisplayable;
  
  public DiffTreeNode(final Entry<?, ?> entry, final boolean isDisplayable) {
    fEntry = entry;
    fIsDisplayable = isDisplayable;
  }
  
  public Entry<?, ?> getEntry() {
    return fEntry;
  }
  
  /**
   * Delegates to the entry, so a null entry throws here and in toString, though not in equals or
   * hashCode, which use the null-tolerant Objects helpers.
   */
  public DiffLocation< ?, ?> getDiffLocation() {
    return fEntry.getDiffLocation();
  }
  
  public boolean isDisplayable() {
    return fIsDisplayable;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object)
      return true;
    if ((object == null) || (getClass() != object.getClass())) {
      return false;
    }
    DiffTreeNode node = (DiffTreeNode) object;
    return fIsDisplayable == node.fIsDisplayable && Objects.equals(fEntry, node.fEntry);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fEntry, fIsDisplayable);
  }

  @Override
  public String toString() {
    return fEntry.getDiffLocation().toString();
  }
}
