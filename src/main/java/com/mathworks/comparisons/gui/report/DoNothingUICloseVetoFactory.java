/*
 * Supplies a close veto that ignores both the service set and the component retriever, and lets
 * every close go ahead without asking the user.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import javax.swing.JComponent;

/**
 * Factory of UICloseVeto which always allows closing.
 */
public class DoNothingUICloseVetoFactory implements UICloseVetoFactory {
    @Override
    public UICloseVeto create(UIServiceSet uiServiceSet, Retriever<JComponent> componentRetriever) {
        return new UICloseVeto() {
            @Override
            public boolean canClose() {
                return true;
            }
        };
    }
}
