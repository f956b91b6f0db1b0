/*
 * Builds a close veto that asks the user in a yes/no confirmation dialog whether to cancel. The
 * dialog runs on the Swing event thread while the calling thread waits for it. Closing is allowed
 * only on a Yes answer; an interrupt or an exception while showing the dialog counts as a refusal.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Default factory for UICloseVeto which asks user for cancellation confirmation.
 */
public class DefaultUserUICloseVetoFactory implements UICloseVetoFactory {

    @Override
    public UICloseVeto create(final UIServiceSet uiServiceSet, final Retriever<JComponent> componentRetriever) {
        return new UICloseVeto() {
            @Override
            public boolean canClose() {
                // An atomic holder lets the runnable on the event thread hand its answer back to
                // the waiting thread.
                final AtomicInteger dialogAnswer = new AtomicInteger(0);
                try {
                    // invokeAndWait blocks until the dialog is dismissed, and it throws an Error
                    // if canClose is itself called on the event thread.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            dialogAnswer.set(MJOptionPane.showConfirmDialog((Component) componentRetriever.get(),
                                    ThreeWayResources.getString("cancel.dialogtext"),
                                    ThreeWayResources.getString("cancel.dialogtitle"),
                                    JOptionPane.YES_NO_OPTION
                            ));
                        }
                    });
                    // Closing, No or any other answer yields false, so only an explicit Yes lets
                    // the report close.
                    return dialogAnswer.get() == JOptionPane.YES_OPTION;
                } catch (InterruptedException e) {
                    SwingExceptionHandler.handle(e);
                    // Catching the exception cleared the thread's interrupt flag, so it is set
                    // again for code further up the stack.
                    Thread.currentThread().interrupt();
                    return false;
                } catch (InvocationTargetException e) {
                    // The dialog code threw; the failure is logged through the service set's
                    // logger and the close is refused.
                    uiServiceSet.getLogger().log(Level.WARNING, e);
                    return false;
                }
            }
        };
    }
}
