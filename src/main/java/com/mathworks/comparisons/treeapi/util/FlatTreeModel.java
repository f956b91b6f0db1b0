/*
 * A tree model with no hierarchy: every node reports no children, so all items sit at one level.
 * Its factory ignores the side and gives each call its own new model.
 */
package com.mathworks.comparisons.treeapi.util;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.TreeModel;

import java.util.Collections;
import java.util.List;

/**
 * Tree model that treats everything as flat
 */
public class FlatTreeModel<S> implements TreeModel<S>{
    @Override
    public List<S> getChildren(S node) {
        return Collections.emptyList();
    }

    public static class Factory<S> implements SideFactory<TreeModel<S>> {
        @Override
        public TreeModel<S> create(ComparisonSide side) {
            return new FlatTreeModel<>();
        }
    }
}
