/*
 * Hooks a listener onto a Boolean notifier so that, with assertions enabled, any change notified
 * off the Swing event dispatch thread fails.
 */
package com.mathworks.comparisons.util;

import javax.swing.SwingUtilities;

public class ChangeNotifiers {

  private ChangeNotifiers() {}

  public static void addSetOnSwingThreadAssertion(ChangeNotifier<Boolean> notifier) {
    notifier.addListener(new ChangeNotifier.ChangeListener() {
      public void changed() {
        assert SwingUtilities.isEventDispatchThread();
      }
    });
  }
}
