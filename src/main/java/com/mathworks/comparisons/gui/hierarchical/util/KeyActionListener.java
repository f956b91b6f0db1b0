/*
 * Runs the Runnable mapped to the pressed key's code and then consumes the event; already consumed
 * events and keys without a mapping are left untouched.
 */
package com.mathworks.comparisons.gui.hierarchical.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;

public class KeyActionListener extends KeyAdapter {
    private final Map<Integer, Runnable> fKeyActions;

    public KeyActionListener(Map<Integer, Runnable> keyActions) {
        fKeyActions = keyActions;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.isConsumed()) {
            return;
        }
        if (fKeyActions.containsKey(e.getKeyCode())) {
            fKeyActions.get(e.getKeyCode()).run();
            e.consume();
        }
    }
}
