/*
 * Builds and serves the rows of the target-side tree table in a merge view. Each difference
 * location is wrapped in a DifferenceRow, which is cached by location in a concurrent map and
 * listens to its difference for changes. Tree children are worked out each time they are asked
 * for, and the graph model and any sub-comparisons are walked through TargetTableUtils. Change
 * notices are sent as row-update events on the Swing event thread. Each column after the tree
 * column gives a merge-control state or a user-action state built from the current merge set. Call
 * dispose to detach the listeners of the rows still held in the map.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.ComparisonUtils;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceListener;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.ComparisonParentCache;
import com.mathworks.comparisons.gui.hierarchical.DifferenceTreeModelUtils;
import com.mathworks.comparisons.gui.hierarchical.TextAndIconProvider;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.merge.HierarchyAwareDisplayDecider;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeControlStateFactory;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.UnMergeableAwareDisplayDecider;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionStateFactory;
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
 * Tree table model for the target side.
 */
public class TargetTreeTableModel extends TreeTableModel<TargetTreeTableModel.DifferenceRow<?, ?>> implements Disposable {


    /**
     * Holds its own copy of every listener also given to the superclass, so that
     * DifferenceRow.dispatchEvent can notify them directly; the copy-on-write list gives each
     * dispatch loop a snapshot that later add or remove calls don't disturb.
     */
    private final Collection<TableModelListener> fListeners;

    /**
     * A mapping from change locations to their associated rows.
     */
    private final Map<DiffLocation<?, ?>, DifferenceRow<?, ?>> fLocationToRowMap;

    /**
     * Filled from the root comparison before any row exists; getTreePath passes its getParent to
     * TargetTableUtils when it climbs from a location to its parent.
     */
    private final ComparisonParentCache fComparisonParentCache = new ComparisonParentCache();

    /**
     * Decides the column layout, the source and target sides, whether deletions are painted, and
     * the factories for predicates and deciders that the rows use.
     */
    private final MergeUISideCustomization fMergeUISideCustomization;
    private final TextAndIconProvider<DiffLocation<?, ?>> fTextAndIconProvider;

    /**
     * The map and the list are created before setRootComparison runs, because building the first
     * rows puts entries into the map.
     */
    public TargetTreeTableModel(final MergeDiffComparison<?, ?> rootComparison, final MergeUISideCustomization mergeUISideCustomization,
                                final TextAndIconProvider<DiffLocation<?, ?>> textAndIconProvider) {
        fListeners = new CopyOnWriteArrayList<>();
        fLocationToRowMap = new ConcurrentHashMap<>();
        fTextAndIconProvider = textAndIconProvider;
        fMergeUISideCustomization = mergeUISideCustomization;
        setRootComparison(rootComparison);
    }


    /**
     * Clears both caches and then fills them again; the parent cache is filled before any row is
     * built, so paths can be resolved as soon as rows exist.
     */
    private void setRootComparison(final MergeDiffComparison<?, ?> comparison) {
        fComparisonParentCache.clear();
        fComparisonParentCache.populate(comparison);
        fLocationToRowMap.clear();
        addRootLevelNodes(comparison);
    }

    /**
     * Only the children of each root become top-level rows, never the root itself: a root R with
     * children A and B adds rows A and B, and R gets no row.
     */
    private <U, V extends Difference<U> & Mergeable<U>> void addRootLevelNodes(final MergeDiffComparison<U, V> rootComparison) {
        DiffResult<U, V> result = ComparisonUtils.getResultOrEmpty(rootComparison);
        Iterable<? extends V> roots = result.getDifferenceGraphModel().getRoots();
        for (final V diff : roots) {
            addChildRows(diff, rootComparison);
        }
    }

    /**
     * Each new row goes into the location map and the table, so a later getChildren or
     * getRowForLocation for the same location gives back this same row and its listener is not
     * added twice.
     */
    private <U, V extends Difference<U> & Mergeable<U>> void addChildRows(final V diff, final MergeDiffComparison<U, V> comparison) {
        DiffResult<U, V> result = ComparisonUtils.getResultOrEmpty(comparison);
        for (V child : result.getDifferenceGraphModel().getChildren(diff)) {
            DiffLocation<U, V> diffLocation = new DiffLocation<>(child, comparison);
            DifferenceRow<U, V> row = new DifferenceRow<>(diffLocation);
            fLocationToRowMap.put(diffLocation, row);
            addRow(row);

        }
    }

    @Override
    public void addTableModelListener(final TableModelListener l) {
        fListeners.add(l);
        super.addTableModelListener(l);
    }


    @Override
    public void removeTableModelListener(final TableModelListener l) {
        fListeners.remove(l);
        super.removeTableModelListener(l);
    }

    @Override
    public int getColumnCount() {
        if (fMergeUISideCustomization.showUserActionControls()) {
            return fMergeUISideCustomization.getSourceSides().size() + 2;
        }
        return fMergeUISideCustomization.getSourceSides().size() + 1;
    }

    @Override
    public void dispose() {
        // Only rows still in the map have their listener removed here. Rows dropped by the
        // hierarchy-move check are disposed when they are dropped.
        for (DifferenceRow<?, ?> row : fLocationToRowMap.values()) {
            row.dispose();
        }
    }

    /**
     * Creates and caches a row on a miss, which also adds a listener to the difference; that
     * listener is removed by dispose only while the row stays in the map.
     */
    public DifferenceRow<?, ?> getRowForLocation(final DiffLocation<?, ?> location) {
        DifferenceRow<?, ?> row = fLocationToRowMap.get(location);

        if (row == null) {
            row = new DifferenceRow<>(location);
            fLocationToRowMap.put(location, row);
        }
        return row;
    }

    /**
     * Get a tree path for showing the given location in the tree on the target side.
     */
    public TreePath getTreePath(DiffLocation<?, ?> location) {
        // Climbs from the location to the top through its target parents, then reverses the list:
        // for C under B under A, diffPath is [C, B, A] and the path rows are [A, B, C].
        List<DiffLocation<?, ?>> diffPath = new ArrayList<>();
        DiffLocation<?, ?> curr = location;
        while (curr != null) {
            diffPath.add(curr);
            curr = com.mathworks.comparisons.gui.hierarchical.util.TargetTableUtils.getTargetParentLocation(curr, fMergeUISideCustomization.getTargetPaintAsDeletion(), fComparisonParentCache::getParent);
        }
        List<DifferenceRow<?, ?>> pathComponents = new ArrayList<>(diffPath.size());
        for (int i = diffPath.size() - 1; i >= 0; i--) {
            // Goes through getRowForLocation so the path holds the same row objects the table
            // shows, creating any that are missing.
            pathComponents.add(getRowForLocation(diffPath.get(i)));
        }
        return new TreePath(pathComponents.toArray());
    }

    @Override
    public void expandRow(final ExpandableRow expandableRow, final boolean toExpand) {
        // Calls the superclass only when the state would change, so asking to expand a row that is
        // already expanded does nothing.
        if (expandableRow.isExpanded() != toExpand) {
            super.expandRow(expandableRow, toExpand);
        }
    }

    /**
     * TreeTableModel row representing a difference from the side graph model.
     */

    public class DifferenceRow<U, V extends Difference<U> & Mergeable<U>> extends DefaultExpandableRow implements Disposable {

        /**
         * The difference this row shows, together with the comparison it belongs to; it is also
         * this row's key in fLocationToRowMap.
         */
        private final DiffLocation<U, V> fDiffLocation;
        private final DifferenceListener fListener;

        /**
         * Create a {@link DifferenceRow} for the provided difference location.
         */
        protected DifferenceRow(final DiffLocation<U, V> diffLocation) {
            // The listener is added as soon as the row is built, so every row must be disposed to
            // detach it from its difference.
            fDiffLocation = diffLocation;
            fListener = createDifferenceListener();
            fDiffLocation.getDifference().addListener(fListener);
        }

        private DifferenceListener createDifferenceListener() {
            return () -> updateRow(fDiffLocation);
        }

        private void updateRow(final DiffLocation<U, V> diffLocation) {
            // Finds the row through the map by location rather than using this row; a negative
            // index means the row is not on display, for example under a collapsed parent, and
            // then no event is sent.
            int rowIdx = getRowIndex(fLocationToRowMap.get(diffLocation));
            if (rowIsShowingInTable(rowIdx)) {
                fireRowUpdatedEvent(rowIdx);
            }
            // Runs after the update event, so a row that is currently shown is repainted once more
            // before its map entry may be dropped.
            removeDifferenceFromCacheIfIsHierarchyMove(diffLocation);
        }

        /**
         * When the difference is now a hierarchy move, the cached row is dropped and disposed,
         * which stops its listener; the next lookup for this location builds a new row.
         */
        private void removeDifferenceFromCacheIfIsHierarchyMove(final DiffLocation<U, V> diffLocation) {
            DiffResult<U, V> resultOrEmpty = ComparisonUtils.getResultOrEmpty(diffLocation.getComparison());
            HierarchicalSideGraphModel<V> hierarchicalSideGraphModel = resultOrEmpty.getDifferenceGraphModel();
            if (fMergeUISideCustomization.getHierarchyMovePredicateFactory().create(hierarchicalSideGraphModel)
                    .isHierarchyMove(diffLocation.getDifference())) {
                DifferenceRow<?, ?> removedRow = fLocationToRowMap.remove(diffLocation);
                if (removedRow != null) {
                    removedRow.dispose();
                }
            }
        }

        private boolean rowIsShowingInTable(final int rowIdx) {
            return rowIdx >= 0;
        }

        private void fireRowUpdatedEvent(final int rowIdx) {
            // The column TableModelEvent.ALL_COLUMNS means every cell of the row is repainted.
            dispatchEvent(new TableModelEvent(TargetTreeTableModel.this, rowIdx, rowIdx, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
        }

        /**
         * Listeners are called later on the Swing event thread, so a difference change reported
         * from another thread still reaches the table on that thread.
         */
        private void dispatchEvent(final TableModelEvent event) {
            SwingUtilities.invokeLater(() -> {
                for (TableModelListener listener : fListeners) {
                    listener.tableChanged(event);
                }
            });
        }

        public DiffLocation<U, V> getDiffLocation() {
            return fDiffLocation;
        }

        @Override
        public Object getValueAt(final int i) {
            // Column 0 gives a tree node whose text function picks the target side to show and
            // returns the highlighted text for that side.
            if (i == 0) {
                return new TargetTreeNode<>(fDiffLocation, fMergeUISideCustomization.getTargetPaintAsDeletion(),
                                            diffLocation -> {
                                                ComparisonSide targetSideToShow = TargetTableUtils.getTargetSideToShow(diffLocation.getDifference(), fMergeUISideCustomization.getTargetPaintAsDeletion(), fMergeUISideCustomization.getTargetSide());
                                                return fTextAndIconProvider.getTextAndIcon(diffLocation, targetSideToShow).getHighlightedText().getString();
                                            });
            } else if (i > 0 && i <= fMergeUISideCustomization.getSourceSides().size()) {
                // merge choices
                MergeControlStateFactory<U, V> stateFactory =
                        createMergeControlStateFactory(fDiffLocation);

                return stateFactory.getState(fDiffLocation.getDifference(), fMergeUISideCustomization.getSourceSides().get(i - 1));
            } else if (i == fMergeUISideCustomization.getSourceSides().size() + 1) {
                // User action state
                UserActionStateFactory<U, V> stateFactory = createUserActionStateFactory(fDiffLocation);
                return stateFactory.getState(fDiffLocation.getDifference());
            }
            return null;
        }

        /**
         * The display decider wraps three layers: the customization's base decider, then
         * HierarchyAwareDisplayDecider with the changes predicate and the hierarchical diff util,
         * then UnMergeableAwareDisplayDecider with the merge controller, the automatic merge
         * detector and the source sides.
         */
        private MergeControlStateFactory<U, V> createMergeControlStateFactory(final DiffLocation<U, V> diffLocation) {
            MergeDiffResult<U, V> resultOrEmpty =
                    ComparisonUtils.getResultOrEmpty(diffLocation.getComparison());
            MergeSet mergeSet = resultOrEmpty.getMergeSet();
            HierarchicalSideGraphModel<V> hierarchicalSideGraphModel = resultOrEmpty.getDifferenceGraphModel();
            return new MergeControlStateFactory<>(mergeSet, new UnMergeableAwareDisplayDecider(
                    new HierarchyAwareDisplayDecider<>(
                            fMergeUISideCustomization.getMergeControlDisplayDeciderFactory().create(hierarchicalSideGraphModel, mergeSet),
                            fMergeUISideCustomization.getChangesPredicateFactory().create(hierarchicalSideGraphModel),
                            fMergeUISideCustomization.getHierarchicalDiffUtilFactory().create(hierarchicalSideGraphModel)),
                    mergeSet.getMergeController(),
                    mergeSet.getAutomaticMergeDetector(),
                    fMergeUISideCustomization.getSourceSides()),
                                                  fMergeUISideCustomization.getConflictPredicateFactory().create(hierarchicalSideGraphModel));
        }

        private UserActionStateFactory<U, V> createUserActionStateFactory(final DiffLocation<U, V> diffLocation) {
            // Uses the same merge set, conflict predicate, changes predicate and diff util as the
            // merge-control factory, all built from the current graph model.
            MergeDiffResult<U, V> resultOrEmpty =
                    ComparisonUtils.getResultOrEmpty(diffLocation.getComparison());
            MergeSet mergeSet = resultOrEmpty.getMergeSet();
            HierarchicalSideGraphModel<V> hierarchicalSideGraphModel = resultOrEmpty.getDifferenceGraphModel();
            return new UserActionStateFactory<>(mergeSet,
                                                fMergeUISideCustomization.getConflictPredicateFactory().create(hierarchicalSideGraphModel),
                                                fMergeUISideCustomization.getSourceSides(),
                                                fMergeUISideCustomization.getChangesPredicateFactory().create(hierarchicalSideGraphModel),
                                                fMergeUISideCustomization.getHierarchicalDiffUtilFactory().create(hierarchicalSideGraphModel));
        }

        @Override
        public List<?> getChildren() {
            // Children are worked out again on every call; any existing row is reused from the map
            // so the tree keeps seeing the same row objects.
            List<DiffLocation<?, ?>> children = getTargetDiffChildren();

            List<DifferenceRow<?, ?>> childRows = new ArrayList<>(children.size());
            for (DiffLocation<?, ?> child : children) {
                DifferenceRow<?, ?> row = fLocationToRowMap.get(child);
                if (row == null) {
                    row = new DifferenceRow<>(child);
                    fLocationToRowMap.put(child, row);
                }
                childRows.add(row);
            }
            return childRows;
        }

        private List<DiffLocation<?, ?>> getTargetDiffChildren() {
            DiffResult<U, V> result = ComparisonUtils.getResultOrEmpty(fDiffLocation.getComparison());
            List<DiffLocation<?, ?>> children = new ArrayList<>();
            // The difference's own children come first and are chosen with the paint-as-deletion
            // flag, followed by the roots of any sub-comparison attached to this difference.
            for (Difference<?> child : com.mathworks.comparisons.gui.hierarchical.util.TargetTableUtils.getChildrenToShow(fDiffLocation.getDifference(), result.getDifferenceGraphModel(), fMergeUISideCustomization.getTargetPaintAsDeletion())) {
                children.add(new DiffLocation(child, fDiffLocation.getComparison()));
            }
            Comparison<?> subComparison = result.getSubComparisons().get(fDiffLocation.getDifference());
            // A sub-comparison adds nothing unless DifferenceTreeModelUtils says it should be
            // displayed in the tree.
            if (subComparison != null && DifferenceTreeModelUtils.displayInTree(subComparison)) {
                children.addAll(getRootLocations(((MergeDiffComparison) subComparison)));
            }
            return children;
        }

        /**
         * Unlike addRootLevelNodes, this returns the sub-comparison's roots themselves, each tied
         * to the sub-comparison and not to the parent comparison.
         */
        private <S, T extends Difference<S> & Mergeable<S>> Collection<DiffLocation<?, ?>> getRootLocations(final MergeDiffComparison<S, T> subComparison) {
            DiffResult<S, T> subResult = ComparisonUtils.getResultOrEmpty(subComparison);
            Iterable<T> subRoots = subResult.getDifferenceGraphModel().getRoots();
            List<DiffLocation<?, ?>> locations = new ArrayList<>();
            for (T diff : subRoots) {
                locations.add(new DiffLocation<>(diff, subComparison));
            }
            return locations;
        }

        @Override
        public boolean isExpandable() {
            // Like getChildrenCount and hasChildren, this builds the full child list, so a call
            // can also create and register rows for children.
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

        @Override
        public boolean isCellEditable(final int i) {
            // Every column reports itself as editable, tree column included.
            return true;
        }

        @Override
        public void dispose() {
            // Removes only this row's listener; it does not take the row out of fLocationToRowMap.
            fDiffLocation.getDifference().removeListener(fListener);
        }

    }

}
