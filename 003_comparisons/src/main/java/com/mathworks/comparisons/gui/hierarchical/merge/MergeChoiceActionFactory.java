/*
 * Builds Swing actions that merge one table cell's difference into the merge result using the side
 * chosen by that cell's column. Subclasses map a row to its difference and a column to a
 * comparison side, and create wraps both lookups in an action. Each action starts a progress task,
 * then runs the merge through the UI service set's user-action executor. Failures are reported by
 * kind, the progress task is closed, and the event thread is then asked to restart editing of the
 * same row and column and to repaint the table.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeMessageException;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;
import com.mathworks.toolbox.shared.computils.dialogs.InformationDialog;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * T must be both a Difference and Mergeable over the same snippet type S, so the value from
 * getDifferenceForRow can be passed straight to MergeController.merge.
 */
public abstract class MergeChoiceActionFactory<S, T extends Difference<S> & Mergeable<S>>
        implements ChoiceActionFactory {

    /** This is a progress that gets set up (and torn down!) for every single op */
    private static final ProgressTaskDefinition PROGRESS_TASK_DEFINITION = getProgressTaskDefinition();

    private final MergeController<S, T> fMergeController;
    /**
     * The table serves three purposes: its editing row is read before a merge, it owns the
     * information dialog, and it is re-edited and repainted afterwards.
     */
    private final JTable fJTable;
    private final UIServiceSet fUIServiceSet;

    protected MergeChoiceActionFactory(MergeController<S, T> mergeController,
                                       JTable target,
                                       final UIServiceSet uiServices) {
        fMergeController = mergeController;
        fJTable = target;
        fUIServiceSet = uiServices;
    }

    /** Implement this to give the ActionFactory the info it needs to create an Action Object */
    protected abstract T getDifferenceForRow(int row);

    /** Implement this to give the ActionFactory the info it needs to create an Action Object */
    protected abstract ComparisonSide getChoice(int col);

    /**
     * Row and column are captured here, but getDifferenceForRow and getChoice are only called when
     * the action fires, on the executor's thread.
     */
    @Override
    public Action create(final int row, final int col) {
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The task is started before the work is handed off, and the finally block closes
                // it, so it ends whether merge succeeds or throws.
                final MutableProgressTask mergeProgress = fUIServiceSet
                    .getProgressController().startTask(PROGRESS_TASK_DEFINITION);
                fUIServiceSet.getUserActionExecutor().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            // An AtomicInteger is used because a callback on the event thread
                            // writes it and a later event-thread callback reads it; -1 stands for
                            // no row being edited.
                            final AtomicInteger editRow = new AtomicInteger(-1);
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    editRow.set(fJTable.getEditingRow());
                                }
                            });

                            try {
                                fMergeController.merge(getDifferenceForRow(row), getChoice(col));
                            }
                            catch (final MergeMessageException ex) {
                                // Built inside invokeLater because Swing components must be
                                // created on the event thread; the merge itself runs off it.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        HTMLMessageDialog dialog = new InformationDialog(
                                                ThreeWayResources.getString("dialog.title"),
                                                ex.getMessage(),
                                                GUIUtil.getOwningComparisonReport(fJTable));
                                        dialog.setWrapping(true);
                                        dialog.show();
                                    }
                                });
                            }
                            catch (ComparisonException ex) {
                                SwingExceptionHandler.handle(ex);
                            }
                            catch (RuntimeException ex) {
                                // Runtime exceptions are logged at WARNING and not rethrown, so
                                // the repaint queued below still runs.
                                fUIServiceSet.getLogger().log(Level.WARNING, ex);
                            }
                            finally {
                                mergeProgress.close();
                            }

                            // Queued after the runnable that records the editing row, and
                            // invokeLater runs tasks in order, so editRow already holds that row.
                            // For example, if row 3 was being edited, editing resumes at (3, col);
                            // if it was -1, the table is only repainted.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    int editedRow = editRow.get();
                                    if (editedRow >= 0) {
                                        fJTable.editCellAt(editedRow, col);
                                    }
                                    fJTable.repaint();
                                }
                            });
                        }
                    });
            }
        };
    }

    /**
     * Built once into the static field and shared by every merge: a background, indefinite,
     * reported task titled from the "progress.merge" resource.
     */
    private static ProgressTaskDefinition getProgressTaskDefinition() {
        return new DefinitionBuilder(ThreeWayResources.getString("progress.merge"))
                .setBackground(true).setIndefinite(true).setReported(true)
                .create();
    }
}
