/*
 * Keeps a list of observers for one property and pushes each new value to them; the owner
 * registers listeners through addListener and removeListener and calls changed whenever the
 * property takes a new value.
 */
package com.mathworks.comparisons.util;

import com.mathworks.toolbox.shared.computils.types.Listenable;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Embeddable delegate class for managing observers of a property.
 */
public final class ChangeDelegate<T> implements Listenable<ChangeListener<? super T>> {

  private final Collection<ChangeListener<? super T>> fChangeListeners;

  public ChangeDelegate() {
    fChangeListeners = new CopyOnWriteArrayList<>();
  }

  public final void addListener(ChangeListener<? super T> listener) {
    fChangeListeners.add(listener);
  }

  public final void removeListener(ChangeListener<? super T> listener) {
    fChangeListeners.remove(listener);
  }

  /**
   * Listeners run in registration order on the caller's thread, and one added twice is called
   * twice.
   */
  public final void changed(T newValue) {
    for (ChangeListener<? super T> listener : fChangeListeners) {
      listener.changed(newValue);
    }
  }
}
