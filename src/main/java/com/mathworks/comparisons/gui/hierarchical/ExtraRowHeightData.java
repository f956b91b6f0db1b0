package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.types.Listenable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

/**
 * This class is responsible for listening to the changes to the sub-comparison components that can be shown under
 * certain hierarchical comparison rows and keeping track of the rows whose height will be extended by the heights
 * of the sub-components. Along with keeping track of the heights, this class maps a {@code TreePath} to the extra
 * height of its row. For this reason, this class implements the
 * {@code org.apache.commons.collections15.Transformer} interface.
 */
class ExtraRowHeightData
        implements Transformer<TreePath, Integer>, Listenable<ExtraRowHeightData.RowHeightsChangeListener> {
    private final ComparisonSide fComparisonSide;
    /**
     * Listeners are kept in registration order with no duplicate check, and
     * notifyListenersOfHeightChanges calls them in that order.
     */
    private final Collection<RowHeightsChangeListener> fRowHeightsChangeListeners = new ArrayList<>();
    private final SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> fVisibleSubComparisons;

    public ExtraRowHeightData(ComparisonSide comparisonSide,
                              SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>> subComparisons) {
        fComparisonSide = comparisonSide;
        fVisibleSubComparisons = subComparisons;
    }

    /**
     * Registers a listener that is sensitive to changes in the set of sub-comparison components stored in the input
     * {@code SettableChangeNotifier<Map<DiffLocation<?, ?>, SubComparisonUI>>} that was passed in via the
     * constructor.
     */
    public void listenToVisibleSubComparisonChanges(DifferenceTreeModel model,
                                                    Collection<ComparisonSide> sourceSides) {
        // Each call adds a separate listener with its own previous-path set. Calling twice sends
        // every height change twice.
        fVisibleSubComparisons.addListener(new SubComparisonsChangeListener(model, sourceSides));
    }

    @Override
    public Integer transform(TreePath input) {
        return getExtraHeight(input);
    }

    /**
     * A null path, a row with no visible sub-comparison, or a sub-comparison with no component for
     * this side adds 0. Otherwise the row grows by the component's preferred height, for example
     * 40 for a component that prefers 120x40.
     */
    private Integer getExtraHeight(TreePath treePath) {
        if (treePath == null) {
            return 0;
        }
        // The last path component must be a DiffTreeNode, or the cast throws ClassCastException.
        DiffTreeNode node = DiffTreeNode.class.cast(treePath.getLastPathComponent());
        SubComparisonUI subComparison = fVisibleSubComparisons.get().get(node.getDiffLocation());
        if (subComparison == null) {
            return 0;
        }
        JComponent component = subComparison.getComponentForSide(fComparisonSide);
        return component == null ? 0 : component.getPreferredSize().height;
    }

    private void notifyListenersOfHeightChanges(Set<TreePath> paths) {
        for (RowHeightsChangeListener rowHeightsChangeListener : fRowHeightsChangeListeners) {
            rowHeightsChangeListener.heightsChanged(paths);
        }
    }

    @Override
    public void addListener(RowHeightsChangeListener listener) {
        fRowHeightsChangeListeners.add(listener);
    }

    @Override
    public void removeListener(RowHeightsChangeListener listener) {
        fRowHeightsChangeListeners.remove(listener);
    }

    /**
     * Listens to changes to the sub-comparison components. This class keeps track of the row paths whose
     * height might change as a result of the sub-comparisons changing.
     */
    private class SubComparisonsChangeListener implements ChangeNotifier.ChangeListener {
        private final DifferenceTreeModel fDifferenceTreeModel;
        private final Collection<ComparisonSide> fSourceSides;
        private Set<TreePath> fPreviousPathsWithExtraHeight;

        public SubComparisonsChangeListener(DifferenceTreeModel differenceTreeModel,
                                            Collection<ComparisonSide> sourceSides) {
            fDifferenceTreeModel = differenceTreeModel;
            fSourceSides = sourceSides;
            fPreviousPathsWithExtraHeight = new HashSet<>();
        }

        @Override
        @ThreadCheck(access = OnlyEDT.class)
        public void changed() {
            // Copy the old set before the field is replaced below. Rows that lost their
            // sub-comparison then shrink back, and new rows grow.
            Set<TreePath> changedPaths = new HashSet<>(fPreviousPathsWithExtraHeight);
            Set<TreePath> currentPathsWithExtraHeight = getNewTreePathsWithExtraHeight();
            fPreviousPathsWithExtraHeight = currentPathsWithExtraHeight;
            // Notify the union of old and new paths. For example, previous {A, B} and current {B,
            // C} notify {A, B, C}. B stays in because its component may have changed.
            changedPaths.addAll(currentPathsWithExtraHeight);
            notifyListenersOfHeightChanges(changedPaths);
        }

        /**
         * Gets the new set of paths that contain sub-comparison components and, thus, have increased heights.
         */
        private Set<TreePath> getNewTreePathsWithExtraHeight() {
            Set<TreePath> paths = new HashSet<>();
            // One location can map to several tree paths, one per source side, so paths are
            // collected into a set.
            for (DiffLocation<?, ?> location : fVisibleSubComparisons.get().keySet()) {
                paths.addAll(DifferenceTreeModelUtils.getTreePathsForLocation(location,
                                                                              fDifferenceTreeModel,
                                                                              fSourceSides));
            }
            return paths;
        }
    }

    /**
     * A class can implement this interface to be notified of any row paths whose heights have changed and will,
     * thus, need to be updated in the tree UI.
     */
    public interface RowHeightsChangeListener {
        void heightsChanged(Set<TreePath> changedPaths);
    }
}
