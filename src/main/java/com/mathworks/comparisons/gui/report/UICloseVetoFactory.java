/*
 * Declares a single factory method that builds a close veto from a UI service set and a retriever
 * for the main component.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import javax.swing.JComponent;

/**
 * Creates UICloseVeto instances.
 */
public interface UICloseVetoFactory {

    UICloseVeto create(UIServiceSet serviceSet, Retriever<JComponent> mainComponentRetriever);

}
