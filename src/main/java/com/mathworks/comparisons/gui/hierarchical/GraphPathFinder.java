package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceUtils;
import com.mathworks.comparisons.difference.HierarchicalSideGraphModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <b>GraphPathFinder</b> is a utility class used to find path between nodes in a comparison graph.
 *
 * @param <T> Type of the <code>Difference</code> used as a node in a graph <code>HierarchicalSideGraphModel</code>
 */
public class GraphPathFinder<T extends Difference<?>> {
    private final HierarchicalSideGraphModel<T> fDiffGraph;

    /**
     * Creates a new <b>GraphPathFinder</b> for the given graph
     * 
     * @param diffGraph Graph to be used to find path between nodes
     */
    public GraphPathFinder(HierarchicalSideGraphModel<T> diffGraph) {
        fDiffGraph = diffGraph;
    }

    /**
     * Returns a list of the nodes in the graph traversing upwards the side hierarchy, from the given difference
     * to the root of the graph.
     * 
     * @param diff Difference used as starting point
     * @param side Side for which the path should be returned
     * @return List of the nodes from <i>diff</i> to the root of the graph
     */
    public List<T> getReversePath(T diff, ComparisonSide side) {
        List<T> reversePath = new ArrayList<T>();

        // Walks parents on the given side until getParent returns null. The list starts with diff
        // itself and ends at the topmost ancestor found.
        for (T currentDiff = diff; currentDiff != null; currentDiff = fDiffGraph.getParent(currentDiff, side)) {
            reversePath.add(currentDiff);
        }

        // diff must be non-null. Otherwise the list is empty and get(size - 1) throws.
        T lastElement = reversePath.get(reversePath.size() - 1);
        boolean isRootElement = DifferenceUtils.isRoot(fDiffGraph, lastElement);
        // A chain that ends at a node that is not the graph root gives an empty list, never a
        // partial path.
        return isRootElement ? reversePath : Collections.<T> emptyList();
    }

}
