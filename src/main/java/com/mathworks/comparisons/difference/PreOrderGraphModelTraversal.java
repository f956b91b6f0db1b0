package com.mathworks.comparisons.difference;

import org.apache.commons.collections15.Closure;

/**
 * Visits every node of a graph model, each parent before its children.
 */
public class PreOrderGraphModelTraversal<T> {

    private final GraphModel<T> fGraph;

    public PreOrderGraphModelTraversal(GraphModel<T> graph) {
        fGraph = graph;
    }

    public void traverse(Closure<T> visitor) {
        ForestTraversal.forGraph(fGraph).traverseNodesPreOrder(visitor);
    }
}
