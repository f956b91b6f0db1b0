package com.mathworks.comparisons.util;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A notifier that broadcasts notifications on an event occurring, regardless
 * of whether that event represents a change of state.
 */
public class AlwaysNotify implements Notifier
{
  private final Collection<NotifyListener> fListeners;
  
  public AlwaysNotify()
  {
    // Copy-on-write lets a listener add or remove listeners while notifyOfEvent is iterating; each
    // pass runs over a snapshot.
    fListeners = new CopyOnWriteArrayList<>();
  }

  public void notifyOfEvent()
  {
    for (NotifyListener listener : fListeners) {
      listener.eventOccurred();
    }
  }

  public void addListener(NotifyListener listener)
  {
    fListeners.add(listener);
  }

  public void removeListener(NotifyListener listener)
  {
    fListeners.remove(listener);
  }
}
