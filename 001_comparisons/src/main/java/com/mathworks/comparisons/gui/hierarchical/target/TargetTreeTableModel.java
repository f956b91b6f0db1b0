/*
 * Builds the tree-table model behind the merge target view: the constructor reads the merge set
 * and difference graph from the comparison's result, builds the merge-control state factory from
 * them, and then adds a top-level row for each child of each graph root. Rows are cached per
 * difference so that one difference keeps one row, and each row listens to its difference. When a
 * difference changes, its row posts an update event to the listeners on the Swing event thread and
 * then drops the row from the cache if the difference is a hierarchy move. setComparison must run
 * before addRootLevelNodes, because the rows are built from fGraphModel.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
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

public class TargetTreeTableModel<S, T extends Difference<S> & Mergeable<S>> extends TreeTableModel<TargetTreeTableModel<S, T>.DifferenceRow> implements Disposable {
	/**
	 * Listeners are kept here as well as in the superclass so that rows can notify them directly;
	 * a copy-on-write list lets the event thread iterate it while listeners are added or removed.
	 */
	private final Collection<TableModelListener> fListeners = new CopyOnWriteArrayList<TableModelListener>();
	/**
	 * Cache from each difference to its single row; getRowForDifference, getChildren and
	 * addChildRows all reuse an entry before creating a new row.
	 */
	private final Map<T, DifferenceRow> fDifferenceToRowMap = new ConcurrentHashMap<T, DifferenceRow>();
	private final MergeUISideCustomization<S, T> fMergeUISideCustomization;

	private MergeControlStateFactory<S, T> fMergeControlStateFactory;
	private MergeSet<S, T> fNodeMergeSet;
	private HierarchicalSideGraphModel<T> fGraphModel;

	public TargetTreeTableModel(MergeDiffComparison<S, T> comparison, MergeUISideCustomization<S, T> mergeUISideCustomization) {
		fMergeUISideCustomization = mergeUISideCustomization;
		setComparison(comparison);
		addRootLevelNodes();
	}


	/** This must be run before the table model is first requested */
	private void setComparison(MergeDiffComparison<S, T> comparison) {
		// Every field below is read from this result, and fGraphModel and fNodeMergeSet are later
		// shared by all rows and predicates.
		final MergeDiffResult<S, T> result = ComparisonUtils.getResultOrEmpty(comparison);

		fNodeMergeSet = result.getMergeSet();
		fGraphModel = result.getDifferenceGraphModel();
		// The display decider from the customization is wrapped in a hierarchy-aware decider, and
		// that is wrapped in an unmergeable-aware decider; the conflict predicate is passed
		// alongside.
		fMergeControlStateFactory = new MergeControlStateFactory<S, T>(fNodeMergeSet,
				new UnMergeableAwareDisplayDecider<S, T>(
						new HierarchyAwareDisplayDecider<>(
								fMergeUISideCustomization.getMergeControlDisplayDeciderFactory().create(fGraphModel, fNodeMergeSet),
								fMergeUISideCustomization.getChangesPredicateFactory().create(fGraphModel), 
								fMergeUISideCustomization.getTargetDifferenceUtilFactory().create(fGraphModel)),
						fNodeMergeSet.getMergeController(),
						fNodeMergeSet.getAutomaticMergeDetector(),
						fMergeUISideCustomization.getSourceSides()),
				fMergeUISideCustomization.getConflictPredicateFactory().create(fGraphModel));
	}

	/**
	 * Rows are added for the children of each root and not for the roots themselves, so a root
	 * never shows as a row.
	 */
	private void addRootLevelNodes() {
		for (final T root : fGraphModel.getRoots()) {
			addChildRows(root);
		}

	}

	private void addChildRows(T difference) {
		for (final T child : fGraphModel.getChildren(difference)) {
			DifferenceRow childRow = new DifferenceRow(child);
			// Caching the row here means later lookups return this same row and its listener
			// instead of registering a second one.
			fDifferenceToRowMap.put(child, childRow);
			addRow(childRow);
		}
	}

	@Override
	public void addTableModelListener(final TableModelListener listener){
		// Registered in both places so that events dispatched by rows reach the same listeners as
		// events raised by the superclass.
		fListeners.add(listener);
		super.addTableModelListener(listener);
	}

	@Override
	public void removeTableModelListener(final TableModelListener listener){
		fListeners.remove(listener);
		super.removeTableModelListener(listener);
	}

	@Override
	public int getColumnCount() {
		//One tree column and one column per source side, plus a user action column when those controls are shown
		if (fMergeUISideCustomization.showUserActionControls()) {
			// For example, two source sides with user action controls give 4 columns: the tree,
			// one per side, and the action column.
			return fMergeUISideCustomization.getSourceSides().size() + 2; 
		} else {
			return fMergeUISideCustomization.getSourceSides().size() + 1;
		}
	}

	@Override
	public void dispose() {
		// Only rows still in the cache are disposed; a row removed for a hierarchy move was
		// already disposed when it was removed.
		for (DifferenceRow row : fDifferenceToRowMap.values()) {
			row.dispose();
		}
	}

	public DifferenceRow getRowForDifference(T difference) {
		// Creates the row on first request and caches it, so repeated calls return the same row.
		DifferenceRow row = fDifferenceToRowMap.get(difference);
		if (row == null) {
			row = new DifferenceRow(difference);
			fDifferenceToRowMap.put(difference, row);
		}
		return row;
	}

	
	@Override
	public void expandRow(ExpandableRow expandableRow, boolean alsoExpandChildren){
		// The superclass runs only when the current expanded state differs from
		// alsoExpandChildren; for example, an already expanded row with alsoExpandChildren true is
		// left alone.
		if(expandableRow.isExpanded() != alsoExpandChildren)
			super.expandRow(expandableRow, alsoExpandChildren);	
	}
	
	public class DifferenceRow extends DefaultExpandableRow implements Disposable {
		private final T fDifference;
		private final DifferenceListener fListener;

		protected DifferenceRow(T difference) {
			fDifference = difference;
			fListener = createDifferenceListener();
			// The row stays registered on its difference until dispose removes this listener.
			fDifference.addListener(fListener);
		}

		private DifferenceListener createDifferenceListener() {
			return new DifferenceListener() {

				@Override
				public void differenceChanged() {
					updateRow(fDifference);
				}
			};
		}

		private void updateRow(T difference) {
			// Looks up the cached row for the difference; a negative index means the row is not in
			// the table, so no event is fired.
			final int rowIndex = getRowIndex(fDifferenceToRowMap.get(difference));
			if (rowIsShowingInTable(rowIndex))
				fireRowUpdatedEvent(rowIndex);

			// This runs after the update is queued, so the event is already built before the cache
			// entry is dropped.
			removeDifferenceFromCacheIfIsHierarchyMove(difference);
		}

		private void removeDifferenceFromCacheIfIsHierarchyMove(T difference) {
			// A new predicate is created from the customization on each change.
			if (fMergeUISideCustomization.getHierarchyMovePredicateFactory().create(fGraphModel).isHierarchyMove(difference)) {
				//Hierarchy moves are not kept in the difference to row cache
				DifferenceRow removedRow = fDifferenceToRowMap.remove(difference);
				if (removedRow != null) {
					removedRow.dispose();
				}
			}
		}

		private boolean rowIsShowingInTable(final int rowIndex) {
			return rowIndex >= 0;
		}

		private void fireRowUpdatedEvent(final int rowIndex)  {
			// Marks the whole row, across all columns, as updated.
			dispatchEvent(new TableModelEvent(TargetTreeTableModel.this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
		}

		private void dispatchEvent(final TableModelEvent tableModelEvent) {
			//Listeners are notified on the EDT
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					for (TableModelListener listener : fListeners) {
						// Runs later on the event thread, even when differenceChanged fires on
						// another thread.
						listener.tableChanged(tableModelEvent);
					}
				}
			});
		}

		@Override
		public Object getValueAt(int columnIndex) {
			// Column layout with two source sides, for example: 0 is the tree node, 1 and 2 are
			// merge-control states for sides 0 and 1, 3 is the user action state, and any other
			// index gives null.
			if (columnIndex == 0) {
				boolean paintAsDeletion = fMergeUISideCustomization.getTargetPaintAsDeletion();
				return new TargetTreeNode<S, T>(fDifference, paintAsDeletion);
			} else if (columnIndex > 0 && columnIndex <= fMergeUISideCustomization.getSourceSides().size()) {
				return fMergeControlStateFactory.getState(fDifference, fMergeUISideCustomization.getSourceSides().get(columnIndex - 1));
			} else if (columnIndex == fMergeUISideCustomization.getSourceSides().size() + 1) {
				// A new user action factory, with new predicates, is built on each call for this
				// column.
				return new UserActionStateFactory<S, T>(fNodeMergeSet,
						fMergeUISideCustomization.getConflictPredicateFactory().create(fGraphModel),
						fMergeUISideCustomization.getSourceSides(),
						fMergeUISideCustomization.getChangesPredicateFactory().create(fGraphModel),
						fMergeUISideCustomization.getTargetDifferenceUtilFactory().create(fGraphModel))
						.getState(fDifference);
			} else
				return null;
		}

		public List<?> getChildren() {
			List<DifferenceRow> childRows = new ArrayList<>();
			// The children come from TargetTableUtils, filtered using the paint-as-deletion
			// setting, and each one reuses its cached row when there is one.
			for (T difference : TargetTableUtils.getChildrenToShow(fDifference, fGraphModel, fMergeUISideCustomization.getTargetPaintAsDeletion())) {
				DifferenceRow childRow = fDifferenceToRowMap.get(difference);
				if (childRow == null) {
					childRow = new DifferenceRow(difference);
					fDifferenceToRowMap.put(difference, childRow);
				}
				childRows.add(childRow);
			}

			return childRows;
		}

		@Override
		public boolean isExpandable() {
			// This and the two methods below each rebuild the full child list on every call.
			return !getChildren().isEmpty();
		}

		@Override
		public int getChildrenCount() {
			return getChildren().size();
		}

		@Override
		public boolean hasChildren() {
			return !getChildren().isEmpty();
		}

		public boolean isCellEditable(int columnIndex) {
			return true;
		}

		@Override
		public void dispose() {
			// Detaches this row from its difference so that later changes no longer post events.
			fDifference.removeListener(fListener);
		}
	}
}
