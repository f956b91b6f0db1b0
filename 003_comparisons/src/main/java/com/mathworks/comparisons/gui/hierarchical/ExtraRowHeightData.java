/*
 * Gives each tree row on one comparison side the extra height it needs to embed a visible
 * sub-comparison. It also tells listeners which paths need their heights recomputed. The map of
 * visible sub-comparisons, keyed by difference, is shared through a SetableChangeNotifier, and
 * transform reads it on every call. Once listenToVisibleSubComparisonChanges has been called, each
 * change to that map sends one notification. It carries the paths that had extra height before the
 * change together with those that have it now.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.compare.DeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;
import com.mathworks.comparisons.gui.hierarchical.sub.SubComparisonUI;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.types.Listenable;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import org.apache.commons.collections15.Transformer;

/**
 * Supplies the extra row heights a difference tree needs for its visible sub-comparisons and
 * notifies listeners of the paths whose heights change.
 * 
 */
class ExtraRowHeightData<S, T extends Difference<S>> implements Transformer<TreePath, Integer>,
        Listenable<ExtraRowHeightData.RowHeightsChangeListener>
{
    /**
     * The side whose sub-comparison component is measured.
     */
    private final ComparisonSide fComparisonSide;
    /**
     * An ArrayList, so a listener added twice is notified twice, and removeListener removes one
     * occurrence.
     */
    private final Collection<RowHeightsChangeListener> fRowHeightsChangeListeners = new ArrayList<>();

    private final SetableChangeNotifier<Map<T, SubComparisonUI>> fVisibleSubComparisons;
    private final DeletionPredicate<T> fDeletionPredicate;

    public ExtraRowHeightData(ComparisonSide comparisonSide,
            SetableChangeNotifier<Map<T, SubComparisonUI>> visibleSubComparisons,
            DeletionPredicate<T> deletionPredicate)
    {
        fComparisonSide = comparisonSide;
        fVisibleSubComparisons = visibleSubComparisons;
        fDeletionPredicate = deletionPredicate;
    }

    // Notify height listeners whenever the visible sub-comparisons change.
    public void listenToVisibleSubComparisonChanges(Collection<ComparisonSide> sourceSides,
            Retriever<HierarchicalSideGraphModel<T>> hierarchicalSideGraphModelRetriever)
    {
        // Until this runs, height listeners hear nothing. Each call registers a further listener
        // with its own record of previous paths, so two calls give two notifications per change.
        fVisibleSubComparisons
                .addListener(new SubComparisonsChangeListener(hierarchicalSideGraphModelRetriever,
                        sourceSides));
    }

    @Override
    public Integer transform(TreePath treePath)
    {
        return getExtraHeight(treePath);
    }

    /**
     * Returns 0 for a null path, for a difference with no visible sub-comparison, or for a
     * sub-comparison with no component for this side. Otherwise it returns the component's
     * preferred height, e.g. 120 for a panel 120 pixels high.
     */
    private Integer getExtraHeight(TreePath treePath)
    {
        if (treePath == null)
            return 0;
        // Unchecked cast: the path must end in a DiffTreeNode.
        DiffTreeNode<T> treeNode = (DiffTreeNode<T>) treePath.getLastPathComponent();
        SubComparisonUI subComparison = fVisibleSubComparisons.get().get(treeNode.getDiff());
        if (subComparison == null)
            return 0;
        
        JComponent component = subComparison.getComponentForSide(fComparisonSide);
        return component == null ? 0 : component.getPreferredSize().height;
    }

    private void notifyListenersOfHeightChanges(Set<TreePath> paths)
    {
        for (RowHeightsChangeListener listener : fRowHeightsChangeListeners)
        {
            listener.heightsChanged(paths);
        }
    }

    @Override
    public void addListener(RowHeightsChangeListener listener)
    {
        fRowHeightsChangeListeners.add(listener);
    }

    @Override
    public void removeListener(RowHeightsChangeListener listener)
    {
        fRowHeightsChangeListeners.remove(listener);
    }

    private class SubComparisonsChangeListener implements ChangeNotifier.ChangeListener
    {
        private final Retriever<HierarchicalSideGraphModel<T>> fGraphModelRetriever;
        private final Collection<ComparisonSide> fSourceSides;
        /**
         * Paths that had extra height after the last change. It starts empty, so the first change
         * reports only the new paths.
         */
        private Set<TreePath> fPreviousPathsWithExtraHeight;

        public SubComparisonsChangeListener(
                Retriever<HierarchicalSideGraphModel<T>> graphModelRetriever,
                Collection<ComparisonSide> sourceSides)
        {
            fGraphModelRetriever = graphModelRetriever;
            fSourceSides = sourceSides;
            fPreviousPathsWithExtraHeight = new HashSet<TreePath>();
        }

        @Override
        @ThreadCheck(access = OnlyEDT.class)
        public void changed()
        {
            // Notifying the union also covers rows whose sub-comparison disappeared, so they can
            // shrink back; previous {P1} and new {P2} give {P1, P2}. The record is replaced before
            // listeners run.
            Set<TreePath> paths = new HashSet<TreePath>(fPreviousPathsWithExtraHeight);
            Set<TreePath> newTreePaths = getNewTreePathsWithExtraHeight();
            fPreviousPathsWithExtraHeight = newTreePaths;
            paths.addAll(newTreePaths);
            notifyListenersOfHeightChanges(paths);
        }

        private Set<TreePath> getNewTreePathsWithExtraHeight()
        {
            Set<TreePath> newPaths = new HashSet<TreePath>();
            // The graph model is fetched from the retriever on each change, so paths are resolved
            // against the model current at that time.
            for (T diff : fVisibleSubComparisons.get().keySet())
            {
                // May contribute null when a difference's chain does not reach the root in some
                // side.
                Collection<TreePath> paths = DifferenceTreeModelUtils.getTreePathsForDifference(
                        fGraphModelRetriever.get(), diff, fSourceSides, fDeletionPredicate);
                newPaths.addAll(paths);
            }
            return newPaths;
        }
    }

    public interface RowHeightsChangeListener
    {
        void heightsChanged(Set<TreePath> paths);
    }
}
