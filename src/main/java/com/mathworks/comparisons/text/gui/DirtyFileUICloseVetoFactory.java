/*
 * Builds close vetoes for a text merge UI: closing goes ahead at once when the retrieved source
 * has no unsaved merge changes, and otherwise a warning dialog runs on the Swing event thread. A
 * Cancel answer, an interrupted wait, a dialog that throws, or a failed save keeps the UI open. A
 * Yes answer saves and then allows closing, and any other answer allows closing without saving.
 * The source is fetched from the retriever each time it is used, so every check sees whatever the
 * retriever supplies at that moment.
 */
package com.mathworks.comparisons.text.gui;

import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.dialogs.CloseReportWarningDialog;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.UICloseVeto;
import com.mathworks.comparisons.gui.report.UICloseVetoFactory;
import com.mathworks.comparisons.source.impl.TextMergeAwareComparisonSource;
import com.mathworks.comparisons.text.TextMergeUtils;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A factory to create an instance of {@link UICloseVeto} that, when the source has unsaved
 * merge changes, asks the user whether to save them before closing the UI.
 */
public class DirtyFileUICloseVetoFactory implements UICloseVetoFactory {

    private final Retriever<TextMergeAwareComparisonSource> fSourceToCheck;

    /**
     * @param sourceToCheck
     *            the source to check for changes
     */
    public DirtyFileUICloseVetoFactory(
                                       final Retriever<TextMergeAwareComparisonSource> sourceToCheck) {
        fSourceToCheck = sourceToCheck;
    }

    @Override
    public UICloseVeto create(final UIServiceSet uiServiceSet,
                              final Retriever<JComponent> componentRetriever) {
        return new UICloseVeto() {
            @Override
            public boolean canClose() {
                if (!TextMergeUtils.isDirty(fSourceToCheck.get())) {
                    return true;
                }

                // The anonymous Runnable can only capture effectively final locals, so the answer
                // is passed back through this holder; invokeAndWait returns only after run has set
                // it.
                final AtomicReference<CloseReportWarningDialog.Option> dialogAnswer = new AtomicReference<>(null);

                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            dialogAnswer.set(showCloseReportWarningDialog());
                        }
                    });
                }
                catch (final InterruptedException e) {
                    SwingExceptionHandler.handle(e);
                    // The interrupt flag is restored so code further up the stack can still see
                    // that the thread was interrupted.
                    Thread.currentThread().interrupt();
                    return false;
                }
                catch (final InvocationTargetException e) {
                    // An exception thrown inside the dialog arrives wrapped here; it is logged and
                    // the UI stays open.
                    uiServiceSet.getLogger().log(Level.WARNING, e);
                    return false;
                }
                if (dialogAnswer.get() == CloseReportWarningDialog.Option.CANCEL) {
                    return false;
                }
                else if (dialogAnswer.get() == CloseReportWarningDialog.Option.YES) {
                    try {
                        fSourceToCheck.get().save((Component) componentRetriever.get());
                    }
                    catch (final Exception e) {
                        // A failed save is reported, and the UI stays open.
                        SwingExceptionHandler.handle(e);
                        return false;
                    }
                }
                // Reached after a successful save or for any answer other than Cancel or Yes.
                return true;
            }

            private CloseReportWarningDialog.Option showCloseReportWarningDialog() {
                // The warning names the absolute path of the source's file, fetched again from the
                // retriever.
                return CloseReportWarningDialog.showDialog(
                    ResourceManager.format("close.report.with.merges.warning",
                        fSourceToCheck.get().getFile().getAbsolutePath()),
                    (Component) componentRetriever.get());
            }
        };
    }
}
