package com.mathworks.comparisons.gui.report;

/**
 * Decides whether a report may close; it may ask the user, so it is called off the event dispatch
 * thread.
 */
public interface UICloseVeto {

    boolean canClose();
}
