package com.mathworks.comparisons.util;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A ChangeNotifier that broadcasts notifications on change, regardless of
 * whether the new value is the same as the old one.
 *
 * The value may be updated by calling its set method.
 */
public class SettableAlwaysNotify<T> implements SettableChangeNotifier<T> {

  private volatile T fValue;

  private final Collection<ChangeNotifier.ChangeListener> fListeners;

  public SettableAlwaysNotify (T initialValue) {
    fValue = initialValue;
    // Copy-on-write so listeners may unsubscribe while a notification is running.
    fListeners = new CopyOnWriteArrayList();
  }

  /**
   * Notifies even when newValue equals the current value. The value is stored first, so get()
   * inside a callback returns it.
   */
  public void set (T newValue) {
    fValue = newValue;
    notifyListeners();
  }

  public T get() {
    return fValue;
  }

  private void notifyListeners() {
    for (ChangeNotifier.ChangeListener listener : fListeners) {
      listener.changed();
    }
  }

  @Override
  public void addListener(ChangeNotifier.ChangeListener listener) {
    fListeners.add(listener);
  }

  @Override
  public void removeListener(ChangeNotifier.ChangeListener listener) {
    fListeners.remove(listener);
  }
}
