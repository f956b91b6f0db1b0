/*
 * Builds a pair of Swing actions that write a merge result to a target file: a save action and an
 * accept action. Both run the same steps through the service set's user action executor. They
 * start a reported progress task, ask SaveFile for a result file, copy it over the target, notify
 * a merge-session finish listener with the task, close the report and then signal success. The two
 * actions differ only in which finish listener they are given.
 */
package com.mathworks.comparisons.gui.actions;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeSessionFinishListener;
import com.mathworks.comparisons.merge.VoidMergeSessionFinishListener;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.UserCancellationException;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.Action;

import org.apache.commons.io.FileUtils;

public class AcceptActionsFactory {

    private AcceptActionsFactory() {
    }

    public static AcceptActions createAcceptActions(final UIServiceSet serviceSet, final SaveFile saveFile, 
            final CloseReport closeReport, final MergeSessionFinishListener finishListener, final File targetFile) {
        // The save action gets a VoidMergeSessionFinishListener instead of the caller's listener,
        // so only the accept action reports acceptance and success to finishListener.
        final Action saveAction = createSaveAction(serviceSet, saveFile, closeReport, targetFile, 
                new VoidMergeSessionFinishListener());
        // Both actions start enabled, and nothing in this class disables them later.
        saveAction.setEnabled(true);
        final Action acceptAction = createSaveAction(serviceSet, saveFile, closeReport, targetFile, 
                finishListener);

        acceptAction.setEnabled(true);

        return new AcceptActions() {

            @Override
            public Action getAcceptAction() {
                return acceptAction;
            }

            @Override
            public Action getSaveAction() {
                return saveAction;
            }
        };
    }

    private static Action createSaveAction(final UIServiceSet serviceSet, final SaveFile saveFile, 
            final CloseReport closeReport, final File targetFile, final MergeSessionFinishListener finishListener) {

        return new MJAbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // actionPerformed only submits the work and returns, so failures surface only
                // through the catch blocks inside run.
                serviceSet.getUserActionExecutor().submit(new Runnable() {

                    @Override
                    public void run() {
                        // try-with-resources closes the progress task whether the save completes,
                        // is cancelled or throws.
                        try (MutableProgressTask task = serviceSet.getProgressController().startTask(
                                createProgressTaskDefinition(ResourceManager.getString("save.start.progress")))) {
                            File resultFile = saveFile.save();
                            // The false argument means the target does not take the result file's
                            // last-modified date; an existing target is overwritten.
                            FileUtils.copyFile(resultFile, targetFile, false);
                            // The listener is told about acceptance while the progress task is
                            // still open, and the report closes before success is signalled; if
                            // save or copy throws, none of these three calls run.
                            finishListener.mergeTargetAccepted(task, ResourceManager.getString("save.accept.progress"));
                            closeReport.closeReport();
                            finishListener.mergeFinishedSuccess();
                        } 
                        catch (UserCancellationException e) {
                            // A user cancellation is only logged at FINE, with no error shown.
                            serviceSet.getLogger().log( Level.FINE, e);
                        }
                        catch (IOException | ComparisonException e) {
                            // I/O and comparison failures are passed to the Swing exception
                            // handler, and success is not signalled.
                            SwingExceptionHandler.handle(e);
                        }
                    }
                });
            }
        };
    }

    /**
     * Progress runs in the foreground, with no known length, and is reported.
     */
    private static ProgressTaskDefinition createProgressTaskDefinition(String description) {
        return new DefinitionBuilder(description)
                .setBackground(false)
                .setIndefinite(true)
                .setReported(true)
                .create();
    }

    public interface CloseReport {

        void closeReport();
    }

    public interface SaveFile {

        public File save() throws ComparisonException;
    }
}
