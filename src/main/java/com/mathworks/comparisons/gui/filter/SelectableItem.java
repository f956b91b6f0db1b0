/*
 * Wraps an item with a mutable checked flag and a function that turns the item into display text;
 * only the flag can change after construction.
 */
package com.mathworks.comparisons.gui.filter;

import com.google.common.base.Function;

public class SelectableItem<E> {
  private final E fItem;
  private final Function<E, String> fItemToString;
  private boolean fIsSelected;

  public SelectableItem(E item, Function<E, String> itemToString, boolean isSelected) {
    fItem = item;
    fItemToString = itemToString;
    fIsSelected = isSelected;
  }

  public E getItem() {
    return fItem;
  }

  /**
   * The text is recomputed on each call, and toString returns it, so a list that renders by
   * toString shows this text.
   */
  public String getText() {
    return fItemToString.apply(fItem);
  }

  public boolean isSelected() {
    return fIsSelected;
  }

  public void setSelected(boolean isSelected) {
    fIsSelected = isSelected;
  }

  @Override
  public String toString() {
    return getText();
  }
}
