package com.mathworks.comparisons.util;

/**
 * A ChangeNotifier interface to an immutable value.
 */
public class ImmutableChangeNotifier<T> implements ChangeNotifier<T> {

  private final T fValue;

  public ImmutableChangeNotifier(T value) {
    fValue = value;
  }

  @Override
  public T get() {
    return fValue;
  }

  /**
   * The value never changes, so listeners would never fire; they are not stored.
   */
  @Override
  public void addListener(ChangeListener listener) {
    // Do nothing
  }

  @Override
  public void removeListener(ChangeListener listener) {
    // Do nothing
  }
}
