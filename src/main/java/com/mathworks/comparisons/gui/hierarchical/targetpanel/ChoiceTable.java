/*
 * Renders merge choices as a table: one row per difference that passes the UI filter, one
 * radio-button column per source side, and an optional user-action column after them. update()
 * swaps in a new comparison. It rebuilds the cell set for the new merge controller, moves the
 * repaint listener to the new differences, refilters the rows and installs a fresh
 * MergeControlTableModel, then sizes rows and columns. The model asks MergeControlStateFactory for
 * each merge cell and a UserActionStateFactory for the action cell, while the table picks
 * renderers and editors by column. If the controller is not yet initialized, the model starts it,
 * and completion fires cell updates on the event thread.
 */
package com.mathworks.comparisons.gui.hierarchical.targetpanel;

import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.ConflictPredicate;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.merge.BusyAffordanceMergeChoiceCellSet;
import com.mathworks.comparisons.gui.hierarchical.merge.EditOnMouseOverListener;
import com.mathworks.comparisons.gui.hierarchical.merge.HierarchyAwareDisplayDecider;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeChoiceActionFactory;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeChoiceCellSet;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeControlStateFactory;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.RadioButtonMergeChoiceCellSet;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.merge.UnMergeableAwareDisplayDecider;
import com.mathworks.comparisons.gui.hierarchical.table.AttachableUIListener;
import com.mathworks.comparisons.gui.hierarchical.table.RepaintOnDifferenceChange;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionCellEditor;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionCellRenderer;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionStateFactory;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.comparisons.merge.OnceRunnable;
import com.mathworks.comparisons.prefs.DiffColorCollection;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.lang.math.IntRange;

/**
 * Table of merge choice controls: one row per difference, one column per source side and an
 * optional user action column.
 * 
 * @param <S>
 *            the data element type.
 * @param <T>
 *            the type of the differences and mergeables.
 */
public class ChoiceTable<S, T extends Difference<S> & Mergeable<S>> extends JTable {
    /**
     * Key used by the table to access the execution service.
     */
    public static final String EXECUTOR_PROPERTY = "UI_Executor_Service"; //$NON-NLS-1$

    /**
     * Repaints the table when a watched difference changes; update() detaches it from the old
     * differences before attaching it to the new ones.
     */
    private final AttachableUIListener fDifferenceListener;
    /**
     * Row i of the table is element i of this list. update() replaces the whole list, and readers
     * go through getDifferences().
     */
    private volatile List<T> fDifferences = new ArrayList<T>();

    /**
     * Column indices of the merge choice columns, 0 to n-1 for n source sides.
     */
    private final IntRange fMergeChoiceColumns;
    /**
     * One past the last merge column, so with two source sides this is column 2.
     */
    private final int fUserActionColumn;

    private final DiffColorCollection fColorCollection;

    private final TableCellRenderer fUserActionCellRenderer;
    private final TableCellEditor fUserActionCellEditor;

    private final MergeUISideCustomization fSideCustomization;

    private final UIServiceSet fUIServiceSet;

    /**
     * Stays null until update() runs; MergeControlTableModel reads it in its constructor.
     */
    private MergeSet<S, T> fMergeSet;

    private MergeDiffComparison<S, T> fMergeDiffComparison;

    /**
     * Replaced on every update() so the radio cells act on the current merge controller.
     */
    private MergeChoiceCellSet fMergeChoiceCellSet;

    /**
     * Moved from the old model to the new one by setModel.
     */
    private final TableModelListener fCancelEditingListener;

    private final DifferenceFilter<T> fTableUIFilter;

    public ChoiceTable(final DiffColorCollection colorCollection, final MergeController<S, T> mergeController,
            final MergeDiffComparison<S, T> mergeDiffComparison,
            final MergeUISideCustomization sideCustomization, final UIServiceSet uiServiceSet,
            final DifferenceFilter<T> tableUIFilter) {
        fTableUIFilter = tableUIFilter;
        fDifferenceListener = new AttachableUIListener(new RepaintOnDifferenceChange(this));

        TableUtils.configureTableForDiffTree(this);

        // With two source sides this gives columns 0..1, and fUserActionColumn below becomes 2.
        fMergeChoiceColumns = new IntRange(0, sideCustomization.getSourceSides().size() - 1);
        fUserActionColumn = fMergeChoiceColumns.getMaximumInteger() + 1;

        fUIServiceSet = uiServiceSet;
        fColorCollection = colorCollection;
        // Stores the user-action executor on the table under EXECUTOR_PROPERTY so code holding the
        // table can fetch it.
        putClientProperty(EXECUTOR_PROPERTY, fUIServiceSet.getUserActionExecutor());

        fSideCustomization = sideCustomization;

        // Built from the constructor's controller; update() rebuilds it from the merge set of each
        // new comparison.
        fMergeChoiceCellSet = createMergeChoiceCellSet(mergeController, fColorCollection, fSideCustomization.getSourceSides());
        fMergeDiffComparison = mergeDiffComparison;

        fUserActionCellRenderer = new UserActionCellRenderer();
        fUserActionCellEditor = new UserActionCellEditor(uiServiceSet);
        setRowMargin(0);

        // Mouse-over editing spans from the first merge column through the user-action column.
        addMouseMotionListener(new EditOnMouseOverListener(this, new IntRange(fMergeChoiceColumns.getMinimumInteger(),
            fUserActionColumn)));

        // The code below helps us to cancel editing mode in case if any data related to it's coordinates has been altered
        // See
        // "TableModel.addTableModelListener(TableModelListener l) Adds a listener to the list that is notified each time a change to the data model occurs."
        fCancelEditingListener = new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                // Only an event naming exactly the edited row and column matches, as the per-cell
                // events from fireTableCellUpdated do. The open editor is then cancelled so it
                // does not keep a stale value.
                if (getEditingColumn() == e.getColumn() && getEditingRow() == e.getFirstRow()) {
                    getCellEditor().cancelCellEditing();
                }
            }
        };
    }

    private MergeChoiceCellSet createMergeChoiceCellSet(final MergeController<S, T> mergeController, final DiffColorCollection colorCollection, final
            Collection<ComparisonSide> sides) {
        // Radio-button cells are wrapped by the busy-affordance cell set. Their actions map a row
        // to a difference and a column to a side through ChoiceMergeChoiceActionFactory.
        RadioButtonMergeChoiceCellSet cellSet = new RadioButtonMergeChoiceCellSet(new ChoiceMergeChoiceActionFactory(), colorCollection, sides);
        return new BusyAffordanceMergeChoiceCellSet(cellSet, sides);
    }

    // Paints the separators between the merge choice columns
    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // Separators span from the first merge column to the last column, which includes the
        // user-action column when it is shown.
        TableUtils.paintMergeColumnSeparators(this, g, new IntRange(fMergeChoiceColumns.getMinimumInteger(), getColumnCount() - 1));
    }

    public void update(final MergeDiffComparison<S, T> mergeDiffComparison) {
        fMergeDiffComparison = mergeDiffComparison;
        MergeDiffResult<S, T> mergeDiffResult = ComparisonUtils.getResultOrEmpty(mergeDiffComparison);
        // Must be set before setModel below, because the new model's constructor uses fMergeSet.
        fMergeSet = mergeDiffResult.getMergeSet();
        fMergeChoiceCellSet = createMergeChoiceCellSet(fMergeSet.getMergeController(), fColorCollection, fSideCustomization.getSourceSides());
        // Detaching first stops differences of the previous comparison from repainting this table.
        // The listener is reattached below to all the result's differences, not only the filtered
        // ones.
        fDifferenceListener.detach();
        fDifferences = new ArrayList<T>();
        for (T difference : mergeDiffResult.getDifferences()) {
            // Only differences the UI filter accepts become rows.
            if (fTableUIFilter.include(difference)) {
                fDifferences.add(difference);
            }
        }
        
        // The new model reads fDifferences and fMergeSet, so it is built after both are replaced.
        setModel(new MergeControlTableModel(mergeDiffResult.getDifferenceGraphModel()));
        fDifferenceListener.attach(mergeDiffResult.getDifferences());
        // Row heights and column widths are set after the model is installed, since they depend on
        // its rows and columns.
        setRowHeights();
        TableUtils.setMergeColumnWidths(this, fMergeChoiceColumns);
        // The user-action column width is set only when that column exists.
        if (fSideCustomization.showUserActionControls()) {
            TableUtils.setUserActionColumnWidth(this, fUserActionColumn);
        }
    }

    private void setRowHeights() {
        TableUtils.setRowHeightsGetColumnWidths(this);
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        final TableCellRenderer returnValue;
        // Column minus the range minimum indexes the source sides, so column 1 maps to the second
        // source side.
        if (fMergeChoiceColumns.containsInteger(column)) {
            returnValue = fMergeChoiceCellSet.getRenderer(fSideCustomization.getSourceSides().get(column - fMergeChoiceColumns.getMinimumInteger()));
        } else if (column == fUserActionColumn) {
            returnValue = fUserActionCellRenderer;
        } else {
            returnValue = super.getCellRenderer(row, column);
        }
        return returnValue;
    }
    
    @Override
    public TableCellEditor getCellEditor(final int row, final int column) {
        final TableCellEditor returnValue;
        if (fMergeChoiceColumns.containsInteger(column)) {
            returnValue = fMergeChoiceCellSet.getEditor(fSideCustomization.getSourceSides().get(column - fMergeChoiceColumns.getMinimumInteger()));
        } else if (column == fUserActionColumn) {
            returnValue = fUserActionCellEditor;
        } else {
            returnValue = super.getCellEditor(row, column);
        }
        return returnValue;
    }

    @Override
    public void setModel(final TableModel dataModel) {
        // The null check covers the first call, before any model is set; removal stops the
        // listener piling up on discarded models.
        TableModel current = getModel();
        if (null != current) {
            current.removeTableModelListener(fCancelEditingListener);
        }
        super.setModel(dataModel);
        getModel().addTableModelListener(fCancelEditingListener);
    }

    private class MergeControlTableModel extends AbstractTableModel {

        private final MergeControlStateFactory<S, T> fMergeControlStateFactory;

        private final HierarchicalSideGraphModel<T> fGraphModel;

        private final ConflictPredicate<T> fConflictPredicate;

        protected MergeControlTableModel(final HierarchicalSideGraphModel<T> graphModel) {
            fGraphModel = graphModel;
            // One conflict predicate per model, shared by the merge state factory and the
            // user-action state factory.
            fConflictPredicate = fSideCustomization.getConflictPredicateFactory().create(fGraphModel);

            // Starts initialization if needed, before the state factory that depends on the
            // controller is built.
            checkInitialized(fMergeSet.getMergeController());
            // The display decider from the side customization is wrapped first by the
            // unmergeable-aware decider and then by the hierarchy-aware decider.
            fMergeControlStateFactory =
                new MergeControlStateFactory<S, T>(
                    fMergeSet,
                    new HierarchyAwareDisplayDecider(
                        new UnMergeableAwareDisplayDecider<S, T>(
                            fSideCustomization.getMergeControlDisplayDeciderFactory().create(fGraphModel, fMergeSet),
                            fMergeSet.getMergeController(),
                            fMergeSet.getAutomaticMergeDetector(),
                            fSideCustomization.getSourceSides()),
                        fSideCustomization.getChangesPredicateFactory().create(fGraphModel),
                        fSideCustomization.getHierarchicalDiffUtilFactory().create(fGraphModel)),
                    fConflictPredicate,
                    new Predicate<ComparisonSide>() {
                        @Override
                        public boolean evaluate(final ComparisonSide side) {
                            // Ignores the side: every side gets the same answer, which is whether
                            // the controller has finished initializing.
                            return fMergeSet.getMergeController().isInitialized();
                        }
                    });
        }

        private void checkInitialized(final MergeController<S, T> mergeController) {
            if (!mergeController.isInitialized()) {
                // Remove busy affordance on change instead of usual model listener
                mergeController.initialize(false, new OnceRunnable(new SwingRunnable() {
                    @Override
                    public void doOnEDT() {
                        tableModelDataChanged();
                    }
                }));
            }
        }

        @Override
        public int getRowCount() {
            // Reads fDifferences at call time, so the row count follows the list update() last
            // installed.
            return fDifferences.size();
        }

        @Override
        public int getColumnCount() {
            // n merge columns plus one when user actions are shown: two sides give 3 columns, or 2
            // without actions.
            return fSideCustomization.showUserActionControls()
                       ? fMergeChoiceColumns.getMaximumInteger() + 2 : fMergeChoiceColumns.getMaximumInteger() + 1;
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            if (fMergeChoiceColumns.containsInteger(column)) {
                T difference = getDifferences().get(row);
                ComparisonSide side = fSideCustomization.getSourceSides().get(column - fMergeChoiceColumns.getMinimumInteger());
                return fMergeControlStateFactory.getState(difference, side);
            } else if (column == fUserActionColumn) {
                // A fresh factory is built on each call, using the current merge set and the
                // model's shared conflict predicate.
                UserActionStateFactory<S, T> userActionStateFactory = new UserActionStateFactory<S, T>(
                    fMergeSet,
                    fConflictPredicate,
                    fSideCustomization.getSourceSides(),
                    fSideCustomization.getChangesPredicateFactory().create(fGraphModel),
                    fSideCustomization.getHierarchicalDiffUtilFactory().create(fGraphModel));
                return userActionStateFactory.getState(getDifferences().get(row));
            }
            // Reached for any column past the merge columns when it is not the user-action column.
            throw new IllegalStateException("There is no value at column " + column + " in the choice table"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        public void tableModelDataChanged() {
            // Fires per-cell events for the merge columns only; the user-action column is not
            // refreshed here. Because these are per-cell events, fCancelEditingListener cancels an
            // open editor in any of these cells.
            for (int i = 0; i < getRowCount(); i++) {
                for (int k = fMergeChoiceColumns.getMinimumInteger(); k <= fMergeChoiceColumns.getMaximumInteger(); k++) {
                    fireTableCellUpdated(i, k);
                }
            }
        }

        @Override
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            // The merge range starts at 0, so every column, including the user-action column, is
            // editable.
            return columnIndex >= fMergeChoiceColumns.getMinimumInteger();
        }
    }

    private abstract class SwingRunnable implements Runnable {

        @Override
        public void run() {
            // Runs at once when already on the event dispatch thread; otherwise queues the work
            // with invokeLater.
            if (SwingUtilities.isEventDispatchThread()) {
                doOnEDT();
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        doOnEDT();
                    }
                });
            }
        }

        public abstract void doOnEDT();
    }

    private class ChoiceMergeChoiceActionFactory extends MergeChoiceActionFactory {

        private ChoiceMergeChoiceActionFactory() {
            super(ChoiceTable.this, fUIServiceSet);
        }

        @Override
        protected DiffLocation<?, ?> getLocationForRow(final int row) {
            // An empty table gives no location; otherwise the row indexes the filtered difference
            // list directly.
            if (getDifferences().size() == 0) {
                return null;
            } else {
                return new DiffLocation<S, T>(getDifferences().get(row), fMergeDiffComparison);
            }
        }

        @Override
        protected ComparisonSide getChoice(final int column) {
            // Uses the same column-to-side mapping as the renderers and editors.
            return fSideCustomization.getSourceSides().get(column - fMergeChoiceColumns.getMinimumInteger());
        }
    }

    private List<T> getDifferences() {
        // Read-only view of the current list, so callers cannot change the rows.
        return Collections.unmodifiableList(fDifferences);
    }
}
