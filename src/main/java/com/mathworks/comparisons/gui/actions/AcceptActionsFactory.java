/*
 * Builds a pair of Swing actions, save and accept, that write a merge result over a target file.
 * Both come from one builder; the save action gets a VoidMergeSessionFinishListener, while the
 * accept action reports to the caller's listener. When triggered, the work is handed to the user
 * action executor and runs under a progress task. That work saves, copies the saved file over the
 * target, sets the target's modification time, notifies the listener, closes the report, and then
 * signals success. Cancellation is only logged, and I/O or comparison failures go to the Swing
 * exception handler.
 */
package com.mathworks.comparisons.gui.actions;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeSessionFinishListener;
import com.mathworks.comparisons.merge.VoidMergeSessionFinishListener;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.exception.UserCancellationException;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.logging.Level;

import javax.swing.Action;

public class AcceptActionsFactory
{
    /**
     * Private constructor; the class is used only through its static factory method.
     */
    private AcceptActionsFactory()
    {
    }

    public static AcceptActions createAcceptActions(final UIServiceSet serviceSet,
                                                    final SaveFile saveFile,
                                                    final CloseReport closeReport,
                                                    final MergeSessionFinishListener mergeSessionFinishListener,
                                                    final File targetFile)
    {
        // The save action gets a VoidMergeSessionFinishListener in place of the caller's listener,
        // so only the accept action reports to the supplied listener.
        final Action saveAction = createSaveAction(serviceSet,
                                                   saveFile,
                                                   closeReport,
                                                   targetFile,
                                                   new VoidMergeSessionFinishListener());
        saveAction.setEnabled(true);
        final Action acceptAction = createSaveAction(serviceSet,
                                                     saveFile,
                                                     closeReport,
                                                     targetFile,
                                                     mergeSessionFinishListener);
        acceptAction.setEnabled(true);

        // Each call on this holder returns the same two action instances created above, so
        // enabling or disabling one affects every user of it.
        return new AcceptActions()
        {
            @Override
            public Action getAcceptAction()
            {
                return acceptAction;
            }

            @Override
            public Action getSaveAction()
            {
                return saveAction;
            }
        };
    }


    private static Action createSaveAction(final UIServiceSet serviceSet,
                                           final SaveFile saveFile,
                                           final CloseReport closeReport,
                                           final File targetFile,
                                           final MergeSessionFinishListener mergeSessionFinishListener)
    {
        return new MJAbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The save and copy run through the user action executor rather than directly in
                // the event handler.
                serviceSet.getUserActionExecutor().submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Try-with-resources closes the progress task when the block ends,
                            // whether it finishes or throws.
                            try (MutableProgressTask progressTask = serviceSet.getProgressController().startTask(
                                    createProgressTaskDefinition(ResourceManager.getString("save.start.progress"))))
                            {
                                // SaveFile.save supplies the file whose content is copied;
                                // REPLACE_EXISTING lets the copy overwrite an existing target
                                // instead of failing.
                                Path sourceFilePath = saveFile.save().toPath();
                                Path targetFilePath = targetFile.toPath();
                                Files.copy(sourceFilePath, targetFilePath, StandardCopyOption.REPLACE_EXISTING);
                                // Stamp the target file with the current time
                                FileTime fileTime = FileTime.fromMillis(System.currentTimeMillis());
                                Files.setLastModifiedTime(targetFilePath, fileTime);
                                // The steps run in a fixed order, so an exception in any of them
                                // skips the later ones. The report is closed only after a
                                // successful copy and accept notification, and success is
                                // signalled last.
                                mergeSessionFinishListener.mergeTargetAccepted(progressTask, ResourceManager.getString("save.accept.progress"));
                                closeReport.closeReport();
                                mergeSessionFinishListener.mergeFinishedSuccess();
                            }
                        }
                        catch (UserCancellationException e)
                        {
                            // Cancellation by the user is not treated as an error; it is logged at
                            // FINE and nothing is shown.
                            serviceSet.getLogger().log(Level.FINE, e);
                        }
                        catch (IOException | ComparisonException e)
                        {
                            // On I/O or comparison failure, closeReport and mergeFinishedSuccess
                            // have not run, so the report stays open.
                            SwingExceptionHandler.handle(e);
                        }
                    }
                });
            }
        };
    }

    private static ProgressTaskDefinition createProgressTaskDefinition(final String message)
    {
        // The task is foreground, indefinite and reported.
        return new DefinitionBuilder(message).setBackground(false).setIndefinite(true).setReported(true).create();
    }

    /**
     * Produces the file to copy over the target; a ComparisonException thrown here is caught by
     * the action and shown to the user.
     */
    public interface SaveFile
    {
        File save() throws ComparisonException;
    }

    public interface CloseReport
    {
        void closeReport();
    }
}
