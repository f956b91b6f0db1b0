/*
 * Moves subclass comparison work off the thread that fires the action. actionPerformed builds a
 * progress definition, opens the task and hands the executor a ComparisonTask that wraps this
 * action. The wrapper calls run(), turns any Exception into a warning log entry rather than
 * letting it reach the executor, and closes the progress task in a finally block.
 */
package com.mathworks.comparisons.gui.actions;

import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolbox.shared.computils.ExceptionThrowingRunnable;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;
import java.util.logging.Level;

/**
 * Swing action that runs the subclass's run() on the user action executor while a background
 * progress task is shown.
 */
public abstract class CustomCompareAction extends MJAbstractAction implements ExceptionThrowingRunnable {

    /**
     * Read once when the class loads and shared by every instance.
     */
    private static final String PROGRESS_DESCRIPTION = ResourceManager.getString("progress.custom.comparison"); 
    private final ProgressController fProgressController;
    private final Logger fLogger;
    private final Executor fBackgroundExecutor;

    public CustomCompareAction(UIServiceSet serviceSet) {
        fProgressController = serviceSet.getProgressController();
        fLogger = serviceSet.getLogger();
        // Each service is fetched once here and kept in a final field for the action's lifetime.
        fBackgroundExecutor = serviceSet.getUserActionExecutor();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProgressTaskDefinition definition = buildProgressTask();
        // The task is started before the work is queued. ComparisonTask closes it when run() ends.
        MutableProgressTask progressTask = fProgressController.startTask(definition);
        fBackgroundExecutor.execute(new ComparisonTask(this, progressTask, fLogger));
    }

    /**
     * Runs on the executor thread, not the thread that fired the action.
     */
    @Override
    public abstract void run() throws Exception;

    private ProgressTaskDefinition buildProgressTask() {
        // Marked indefinite because run() never receives the progress task, so it cannot report
        // steps.
        return new DefinitionBuilder(PROGRESS_DESCRIPTION)
                .setBackground(true)
                .setIndefinite(true)
                .setReported(true)
                .create();
    }

    /**
     * Static, so it holds no hidden reference to the action; the action comes in as the
     * ExceptionThrowingRunnable instead.
     */
    private static class ComparisonTask implements Runnable {

        private final Logger fLogger;
        private final MutableProgressTask fProgressTask;
        private final ExceptionThrowingRunnable fCustomComparison;

        private ComparisonTask(ExceptionThrowingRunnable customComparison, MutableProgressTask task, Logger logger) {
            fLogger = logger;
            fProgressTask = task;
            fCustomComparison = customComparison;
        }

        @Override
        public void run() {
            try {
                fCustomComparison.run();
            }
            catch (Exception e) {
                // Only Exception is caught; an Error still propagates to the executor, but the
                // finally block closes the task first.
                fLogger.log(Level.WARNING, e);
            }
            finally {
                // Without this, a run() that fails would leave the progress task open.
                fProgressTask.close();
            }

        }
    }
}
