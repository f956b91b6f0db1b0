package com.mathworks.comparisons.util;

/**
 * ChangeNotifier whose value can be set.
 */
public interface SettableChangeNotifier<T> extends ChangeNotifier<T> {

  /**
   * Whether listeners fire for an equal value depends on the implementation.
   */
  public void set(T newValue);
}
