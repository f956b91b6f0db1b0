// Stand-in for the host's child action: an action that runs its parent and shows the parent's values unless it sets its own.
package com.mathworks.mwswing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** Enabled only while both the parent and the child itself are enabled; a null parent gives a disabled action. */
public class ChildAction extends AbstractAction {
    private final Action fParent;

    public ChildAction(Action parent) {
        fParent = parent;
        if (parent != null) {
            parent.addPropertyChangeListener(
                    evt -> firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    }

    public Action getParentAction() {
        return fParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (fParent != null) {
            fParent.actionPerformed(e);
        }
    }

    @Override
    public Object getValue(String key) {
        Object own = super.getValue(key);
        return own != null || fParent == null ? own : fParent.getValue(key);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && fParent != null && fParent.isEnabled();
    }
}
