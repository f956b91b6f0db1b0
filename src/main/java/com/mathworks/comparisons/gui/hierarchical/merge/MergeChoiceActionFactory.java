/*
 * Builds the Swing actions behind merge-choice cells in a merge table: subclasses map a row to a
 * difference location and a column to the side to merge from. Each action starts a shared
 * background progress task on the calling thread, then hands a runnable to the UI service set's
 * user action executor. That runnable records the table's editing row, runs the merge and queues a
 * repaint that restores the editor. Merge failures are turned into a dialog, passed to the
 * exception handler or logged, so none of them escape the runnable.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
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
 * A convenience for providing {@link javax.swing.Action Action}s for the merge component.
 */
public abstract class MergeChoiceActionFactory implements ChoiceActionFactory {

    /**
     * Built once and shared by every MergeAction; each action starts a fresh task from this
     * definition.
     */
    private static final ProgressTaskDefinition PROGRESS_TASK_DEFINITION = getProgressTaskDefinition();

    private final JTable fJTable;
    private final UIServiceSet fUIServiceSet;

    protected MergeChoiceActionFactory(JTable jtable, UIServiceSet uiServiceSet) {
        this.fJTable = jtable;
        fUIServiceSet = uiServiceSet;
    }

    /**
     * May return null for rows that have no difference location; create then returns an action
     * that does nothing.
     */
    protected abstract DiffLocation<?, ?> getLocationForRow(int row);

    protected abstract ComparisonSide getChoice(int column);

    @Override
    public Action create(int row, int column) {
        final DiffLocation<?, ?> diffLocation = getLocationForRow(row);
        if (diffLocation == null) {
            return new MJAbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            };
        }
        // The column is passed on so the editor can be reopened in the same column once the merge
        // finishes.
        return new MergeAction<>(diffLocation, getChoice(column), fJTable, fUIServiceSet, column);
    }

    private static ProgressTaskDefinition getProgressTaskDefinition() {
        // The task runs in the background, has no known length and is reported to the user.
        return new DefinitionBuilder(ThreeWayResources.getString("progress.merge")).setBackground(true).setIndefinite(true).setReported(true).create();
    }

    private static class MergeAction<S, T extends Difference<S> & Mergeable<S>> extends MJAbstractAction {

        private final DiffLocation<S, T> fDiffLocation;
        private final ComparisonSide fMergeChoice;
        private final JTable fJTable;
        private final UIServiceSet fUIServiceSet;
        private final int fCol;

        public MergeAction(DiffLocation<S, T> diffLocation, ComparisonSide option, JTable jTable, UIServiceSet uiServiceSet, int col) {
            fDiffLocation = diffLocation;
            fMergeChoice = option;
            fJTable = jTable;
            fUIServiceSet = uiServiceSet;
            fCol = col;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The task is started before the work is queued so progress shows at once; doMerge
            // closes it.
            final MutableProgressTask mergeProgress = fUIServiceSet.getProgressController().startTask(PROGRESS_TASK_DEFINITION);
            final Runnable action = new Runnable() {

                @Override
                public void run() {
                    // Starts at -1, meaning no row was being edited; if it is still -1 when the
                    // restore step runs, no editor is reopened.
                    final AtomicInteger editingRow = new AtomicInteger(-1);
                    // The editing row is read on the event thread via invokeLater and is not
                    // waited for; the restore step is also queued with invokeLater, and the event
                    // queue runs them in that order, so the read happens before the restore reads
                    // the value.
                    setEditingRow(editingRow);
                    doMerge();
                    restoreEditRowAndRepaint(editingRow);
                }

                private void setEditingRow(final AtomicInteger editingRow) {
                    SwingUtilities.invokeLater(() -> editingRow.set(fJTable.getEditingRow()));
                }

                private void restoreEditRowAndRepaint(final AtomicInteger editingRow) {
                    SwingUtilities.invokeLater(() -> {
                        final int i = editingRow.get();
                        if (i >= 0) {
                            fJTable.editCellAt(i, fCol);
                        }
                        fJTable.repaint();
                    });
                }

                private void doMerge() {
                    // Try-with-resources closes the progress task whether the merge succeeds or
                    // throws.
                    try (MutableProgressTask task = mergeProgress) {
                        ComparisonUtils.getResultOrEmpty(fDiffLocation.getComparison()).getMergeSet().getMergeController().merge(fDiffLocation.getDifference(), fMergeChoice);
                    } catch (MergeMessageException ex) {
                        showMergeExceptionDialog(ex);
                    } catch (ComparisonException ex) {
                        SwingExceptionHandler.handle(ex, GUIUtil.getOwningComparisonReport(fJTable));
                    } catch (RuntimeException ex) {
                        // Runtime failures are only logged, so the restore and repaint step still
                        // runs afterwards.
                        fUIServiceSet.getLogger().log(Level.WARNING, ex);
                    }
                }

                private void showMergeExceptionDialog(MergeMessageException ex) {
                    // The dialog is built on the event thread, because doMerge runs on the
                    // executor's thread.
                    SwingUtilities.invokeLater(() -> {
                        final HTMLMessageDialog dialog = new InformationDialog(ThreeWayResources.getString("dialog.title"), ex.getMessage(), GUIUtil.getOwningComparisonReport(fJTable));
                        dialog.setWrapping(true);
                        dialog.show();
                    });
                }
            };
            fUIServiceSet.getUserActionExecutor().execute(action);
        }
    }
}
