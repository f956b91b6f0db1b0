package com.mathworks.comparisons.util;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A ChangeNotifier that broadcasts notifications on change, only if the
 * new value differs from the old one.
 *
 * If null is passed then this is used instead of "old" or "new" values as
 * appropriate.
 *
 * The value may be updated by calling its set method.
 */
public class SettableNotifyOnChange<T> implements SettableChangeNotifier<T> {

  private volatile T fValue;

  private final Collection<ChangeNotifier.ChangeListener> fListeners;

  public SettableNotifyOnChange (T initialValue) {
    fValue = initialValue;
    fListeners = new CopyOnWriteArrayList();
  }

  /**
   * null to null is silent; a change between null and non-null notifies. Otherwise equality is
   * newValue.equals(oldValue), as defined by the new value's type.
   */
  public void set (T newValue) {
    T oldValue = fValue;
    // Stored even when no notification follows.
    fValue = newValue;
    if (newValue == null && oldValue == null) {
      return;
    }
    else if (newValue != null && newValue.equals(oldValue)) {
      //noop
    }
    else {
      notifyListeners();
    }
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
