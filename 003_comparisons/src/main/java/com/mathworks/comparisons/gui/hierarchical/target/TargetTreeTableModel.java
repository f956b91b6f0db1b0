package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.merge.HierarchyAwareDisplayDecider;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeControlStateFactory;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.UnMergeableAwareDisplayDecider;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionStateFactory;
import com.mathworks.comparisons.gui.hierarchical.util.TargetTableUtils;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeSet;
import com.mathworks.util.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreePath;

/**
 *  A table model which only exposes differences that are displayed in the target tree table.
 * 
 *  <p> <b> Implementation Notes: </b>
 *  The base {@link TreeTableModel} is augmented through the use
 *  of intermediate {@link TargetTreeTableModel.DifferenceRow} objects. These
 *  objects map a {@link Difference} to the required value in each of the table columns.
 */
public class TargetTreeTableModel<S, T extends Difference<S> & Mergeable<S>> extends
        TreeTableModel<TargetTreeTableModel<S, T>.DifferenceRow> implements Disposable
{
    /**
     * Row updates are sent straight to these listeners, so the model keeps its own copy of what it
     * registers with the base class. A copy-on-write list lets the EDT iterate it while listeners
     * are added or removed.
     */
    private final Collection<TableModelListener> fListeners = new CopyOnWriteArrayList<>();

    /**
     * Maps each difference to one row object, so paths, children and lookups share it. Every row
     * listens to its difference, and dispose only detaches the rows still held here.
     */
    private final Map<T, TargetTreeTableModel<S, T>.DifferenceRow> fDifferenceToRowMap = new ConcurrentHashMap<>();

    private final MergeUISideCustomization<S, T> fMergeUISideCustomization;

    private MergeControlStateFactory<S, T> fMergeControlStateFactory;

    private MergeSet<S, T> fNodeMergeSet;

    private HierarchicalSideGraphModel<T> fGraphModel;

    /**
     * Constructs a new tree table model.
     */
    public TargetTreeTableModel(MergeDiffComparison<S, T> comparison,
                                MergeUISideCustomization<S, T> uiCustomization)
    {
        // Must be assigned before setComparison, which reads the factories and source sides from
        // it.
        fMergeUISideCustomization = uiCustomization;
        setComparison(comparison);
        // Relies on fGraphModel, which setComparison assigns.
        addRootLevelNodes();
    }

    private void setComparison(MergeDiffComparison<S, T> comparison)
    {
        // Every field below is taken from this one result.
        MergeDiffResult<S, T> mergeResult = ComparisonUtils.getResultOrEmpty(comparison);
        fNodeMergeSet = mergeResult.getMergeSet();
        fGraphModel = mergeResult.getDifferenceGraphModel();

        // Decider chain: the customization's decider is wrapped by the hierarchy-aware decider,
        // which is wrapped by the unmergeable-aware decider.
        fMergeControlStateFactory = new MergeControlStateFactory<>(fNodeMergeSet,
                new UnMergeableAwareDisplayDecider(
                        new HierarchyAwareDisplayDecider<>(
                                fMergeUISideCustomization.getMergeControlDisplayDeciderFactory()
                                        .create(fGraphModel, fNodeMergeSet),
                                fMergeUISideCustomization.getChangesPredicateFactory()
                                        .create(fGraphModel),
                                fMergeUISideCustomization.getHierarchicalDiffUtilFactory()
                                        .create(fGraphModel)),
                        fNodeMergeSet.getMergeController(),
                        fNodeMergeSet.getAutomaticMergeDetector(),
                        fMergeUISideCustomization.getSourceSides()),
                fMergeUISideCustomization.getConflictPredicateFactory()
                        .create(fGraphModel));

    }

    /**
     * Creates the root level nodes.
     */
    private void addRootLevelNodes()
    {
        // The roots get no rows of their own. Their direct children become the top-level rows.
        for (T diff : fGraphModel.getRoots()) {
            addChildRows(diff);
        }
    }

    /**
     * Adds a row for each direct child of the given difference node.
     */
    private void addChildRows(T diff)
    {
        List<T> children = fGraphModel.getChildren(diff);

        for (T child : children) {
            DifferenceRow childRow = new DifferenceRow(child);
            // Cached here so later lookups reuse this row rather than creating a second one and a
            // second listener.
            fDifferenceToRowMap.put(child, childRow);
            addRow(childRow);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addTableModelListener(TableModelListener l)
    {
        // Recorded so dispatchEvent can notify the listener directly. The base class also keeps it
        // for its own events.
        fListeners.add(l);
        super.addTableModelListener(l);
    }

    /** {@inheritDoc} */
    @Override
    public void removeTableModelListener(TableModelListener l)
    {
        fListeners.remove(l);
        super.removeTableModelListener(l);
    }

    @Override
    public int getColumnCount()
    {
        // Column layout is 0 for the target tree, then 1..n for the source sides, then n+1 for
        // user actions. With two source sides that is 4 columns, or 3 without user action
        // controls.
        if (fMergeUISideCustomization.showUserActionControls()) {
            return fMergeUISideCustomization.getSourceSides().size() + 2; // +1 for target tree, +1 for the user action controls
        } else {
            return fMergeUISideCustomization.getSourceSides().size() + 1; // +1 for target tree
        }
    }

    /** {@inheritDoc} */
    @Override
    public void dispose()
    {
        // Detach the listeners of all cached rows from their differences.
        for (DifferenceRow row : fDifferenceToRowMap.values()) {
            row.dispose();
        }
    }

    /**
     * Convert a difference to a tree table Row regardless of whether it would be shown
     * in the table or not.
     * 
     * @param diff The difference to find a row for.
     * @return A row representing the difference.
     */
    public TargetTreeTableModel<S, T>.DifferenceRow getRowForDifference(T diff)
    {
        // Rows are created on demand, so a difference outside the shown tree still gets a row, and
        // that row registers a listener.
        DifferenceRow row = fDifferenceToRowMap.get(diff);
        if (row == null) {
            row = new DifferenceRow(diff);
            fDifferenceToRowMap.put(diff, row);
        }
        return row;
    }

    /**
     * Get the {@code TreePath} for a given difference.
     * 
     * @param diff The diff to get a path for
     * @return The tree path for the difference.
     */
    public TreePath getTreePath(T diff)
    {
        List<T> pathDifferences = new ArrayList<>();

        T currentDiff = diff;
        // Climbs the target parents until none is returned, collecting from the leaf upwards.
        while (currentDiff != null) {
            pathDifferences.add(currentDiff);
            currentDiff = TargetTableUtils.getTargetParentDifference(currentDiff,
                    fGraphModel, fMergeUISideCustomization.getTargetPaintAsDeletion());
        }

        List<DifferenceRow> pathRows = new ArrayList<>(pathDifferences.size());
        // Reversed so the path starts at the outermost ancestor. Collected [C, B, A] becomes rows
        // [A, B, C].
        for (int index = pathDifferences.size() - 1; index >= 0; index--) {
            T pathDiff = pathDifferences.get(index);
            pathRows.add(getRowForDifference(pathDiff));
        }

        return new TreePath(pathRows.toArray());
    }

    /** {@inheritDoc} */
    @Override
    public void expandRow(ExpandableRow row, boolean isExpand)
    {
        // This avoids TableModelEvents being fired when expandRow is called with no change.
        if (row.isExpanded() != isExpand) {
            super.expandRow(row, isExpand);
        }
    }

    public class DifferenceRow extends DefaultExpandableRow implements Disposable
    {
        private final T fDifference;
        private final DifferenceListener fListener;

        /**
         * Constructs a new difference node.
         * 
         * @param diff Difference for which a node is created.
         */
        protected DifferenceRow(T diff)
        {
            fDifference = diff;
            fListener = createDifferenceListener();
            // The listener stays attached until dispose is called on this row.
            fDifference.addListener(fListener);
        }

        private DifferenceListener createDifferenceListener()
        {
            return new DifferenceListener()
            {
                @Override
                public void differenceChanged()
                {
                    updateRow(fDifference);
                }
            };
        }

        /**
         * The difference, related to this row, has changed. Inform the view that it needs 
         * to re-render the row.
         * 
         * @param updatedDiff The difference for which the associated row needs to be updated.
         */
        private void updateRow(T updatedDiff)
        {
            int rowIndex = TargetTreeTableModel.this.getRowIndex(
                    fDifferenceToRowMap.get(updatedDiff));
            // Nothing is fired for a row that is not currently shown.
            if (rowIsShowingInTable(rowIndex)) {
                fireRowUpdatedEvent(rowIndex);
            }
            // Runs after the event is queued. A hierarchy move drops the cached row, so the next
            // lookup builds a fresh one.
            removeDifferenceFromCacheIfIsHierarchyMove(updatedDiff);
        }

        private void removeDifferenceFromCacheIfIsHierarchyMove(T updatedDiff)
        {
            // The predicate is rebuilt from the current graph model on every change.
            if (fMergeUISideCustomization.getHierarchyMovePredicateFactory()
                    .create(fGraphModel).isHierarchyMove(updatedDiff)) {
                DifferenceRow removedRow = fDifferenceToRowMap.remove(updatedDiff);
                if (removedRow != null) {
                    removedRow.dispose();
                }
            }
        }

        private boolean rowIsShowingInTable(int rowIndex)
        {
            // A negative index means the row is not currently shown in the table.
            return rowIndex >= 0;
        }

        private void fireRowUpdatedEvent(int rowIndex)
        {
            // One event covering all columns of this single row.
            dispatchEvent(new TableModelEvent(TargetTreeTableModel.this, rowIndex, rowIndex,
                    TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
        }

        /**
         * Dispatches the event to the registered listeners later on the EDT.
         * 
         * @param event TableModelEvent to be dispatched.
         */
        private void dispatchEvent(final TableModelEvent event)
        {
            // invokeLater makes listeners run on the EDT whatever thread reported the change. Only
            // listeners registered through this model are notified.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    for (TableModelListener listener : fListeners) {
                        listener.tableChanged(event);
                    }
                }
            });
        }

        @Override
        public Object getValueAt(int col)
        {
            // Column 0 is the tree cell. For 1..n, col - 1 indexes the source sides, so with two
            // sides col 2 maps to side 1. Column n+1 holds user actions, and anything beyond
            // returns null.
            if (col == 0) {
                // A new node is built on every call.
                return new TargetTreeNode<>(fDifference, fMergeUISideCustomization.getTargetPaintAsDeletion());
            } else if (col > 0 && col <= fMergeUISideCustomization.getSourceSides().size()) {
                return fMergeControlStateFactory.getState(fDifference, fMergeUISideCustomization.getSourceSides().get(col - 1));
            } else if (col == fMergeUISideCustomization.getSourceSides().size() + 1) {
                // The factory and its predicates are built anew for every cell read.
                return new UserActionStateFactory<>(fNodeMergeSet,
                        fMergeUISideCustomization.getConflictPredicateFactory().create(fGraphModel),
                        fMergeUISideCustomization.getSourceSides(),
                        fMergeUISideCustomization.getChangesPredicateFactory().create(fGraphModel),
                        fMergeUISideCustomization.getHierarchicalDiffUtilFactory().create(fGraphModel)
                        ).getState(fDifference);
            } else {
                return null;
            }
        }

        @Override
        public List<?> getChildren()
        {
            // The list is recomputed on every call, and isExpandable, getChildrenCount and
            // hasChildren each call this. It uses the shown children, which can differ from the
            // graph children that addChildRows uses.
            List<T> children = getTargetDiffChildren();
            List<DifferenceRow> result = new ArrayList<>(children.size());
            for (T child : children) {
                DifferenceRow row = fDifferenceToRowMap.get(child);
                if (row == null) {
                    row = new DifferenceRow(child);
                    fDifferenceToRowMap.put(child, row);
                }
                result.add(row);
            }

            return result;
        }

        private List<T> getTargetDiffChildren()
        {
            return TargetTableUtils.getChildrenToShow(fDifference, fGraphModel,
                    fMergeUISideCustomization.getTargetPaintAsDeletion());
        }

        @Override
        public boolean isExpandable()
        {
            return !getChildren().isEmpty();
        }

        @Override
        public int getChildrenCount()
        {
            return getChildren().size();
        }

        @Override
        public boolean hasChildren()
        {
            return !getChildren().isEmpty();
        }

        @Override
        public boolean isCellEditable(int col)
        {
            return true;    // All columns are editable
        }

        /** Release listener on the underlying difference. */
        @Override
        public void dispose()
        {
            // Only detaches the listener; the row stays in the cache map.
            fDifference.removeListener(fListener);
        }
    }

}
