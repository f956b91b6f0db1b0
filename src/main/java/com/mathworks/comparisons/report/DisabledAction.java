package com.mathworks.comparisons.report;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stands in for an action that is not available in a report: it stays disabled whatever it is
 * told, and does nothing.
 */
public class DisabledAction extends AbstractAction {

    public DisabledAction() {
        super.setEnabled(false);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // always disabled
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // never performed
    }
}
