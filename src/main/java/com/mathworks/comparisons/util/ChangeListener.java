package com.mathworks.comparisons.util;

/**
 * Interface to be implemented by observers of a property.
 */
public interface ChangeListener<T> {
  /**
   * Receives the new value of the observed property.
   */
  void changed(T newValue);
}
