/*
 * Asks the user, in a modal dialog on the Swing event thread, whether to close the desktop after a
 * source-control merge, then either requests the close or cancels. execute delegates the question
 * to allowClose, which blocks the calling thread until the dialog is answered and hands the choice
 * back through an atomic holder; only an explicit choice of the first button lets the close go
 * ahead.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.scm.PostMergeAction;
import com.mathworks.comparisons.util.exception.UserCancellationException;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A post-merge action which closes MATLAB after the user has confirmed it.
 */
public class CloseMatlabAfterSCMMerge implements PostMergeAction {

    /**
     * Supplies the dialog's parent component; it returns null, so the dialog has no owning
     * component.
     */
    private final Retriever<JComponent> fComponentRetriever = new Retriever<JComponent>() {
        @Override
        public JComponent get() {
            return null;
        }
    };

    @Override
    public void execute(ProgressTask task) throws ComparisonException {
        // A refusal is reported by throwing UserCancellationException rather than returning
        // quietly, so the caller sees the post-merge action as cancelled.
        if (allowClose(fComponentRetriever)) {
            final MatlabDesktopServices desktop = MatlabDesktopServices.getDesktop();
            desktop.attemptClose();
        } else {
            throw new UserCancellationException();
        }
    }

    /**
     * Must not be called on the event dispatch thread, because SwingUtilities.invokeAndWait throws
     * an Error when called from that thread.
     */
    public static boolean allowClose(final Retriever<JComponent> component) {
        // Starts at NO_OPTION so that a dialog that never records an answer reads as a refusal.
        final AtomicInteger dialogAnswer = new AtomicInteger(JOptionPane.NO_OPTION);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    int result = MJOptionPane.showOptionDialog(component.get(),
                                                                  ThreeWayResources.getString("scm.plugin.confirmclosematlab"),
                                                                  ThreeWayResources.getString("scm.plugin.confirmdialogtitle"),
                                                                  JOptionPane.OK_CANCEL_OPTION,
                                                                  JOptionPane.QUESTION_MESSAGE,
                                                                  null, // icon
                                                                  new String[] { ThreeWayResources.getString("scm.plugin.closematlab"),
                                                                                 ThreeWayResources.getString("scm.plugin.cancel") },
                                                                  0);
                    dialogAnswer.set(result);
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            // An interrupted wait or an exception thrown inside the dialog code is treated as a
            // refusal.
            return false;
        }
        // The first button, at index 0, returns 0, which equals YES_OPTION; Cancel returns 1 and
        // closing the window returns CLOSED_OPTION (-1), so both give false.
        return dialogAnswer.get() == JOptionPane.YES_OPTION;
    }

}
