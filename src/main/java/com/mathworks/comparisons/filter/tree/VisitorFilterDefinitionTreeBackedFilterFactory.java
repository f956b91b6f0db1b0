/*
 * Builds a difference filter for one comparison by walking a filter definition with a fresh
 * TreeFilterVisitor. The visitor asks the configured plugin class to create each node's filter and
 * returns the root filter.
 */
package com.mathworks.comparisons.filter.tree;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilterFactory;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;

import java.util.Collection;

public class VisitorFilterDefinitionTreeBackedFilterFactory
        <S, D extends Difference<S>, R extends DiffResult<S, D>, C extends Comparison<R>> implements
        DiffComparisonFilterFactory<S, D, R, C>
{
    private final C fComparison;
    private final Class<? extends BaseComparisonFilterPlugin<C, DiffComparisonFilter<D, C>>>
            fFilterPluginClass;

    public VisitorFilterDefinitionTreeBackedFilterFactory(C comparison,
            Class<? extends BaseComparisonFilterPlugin<C, DiffComparisonFilter<D, C>>> pluginClass)
    {
        fComparison = comparison;
        fFilterPluginClass = pluginClass;
    }

    @Override
    public DiffComparisonFilter<D, C> create(FilterDefinition definition,
                                             Collection<DiffComparisonFilter<D, C>> filters)
    {
        // A new visitor is made on each call because the visitor keeps stack and result state from
        // its traversal.
        final TreeFilterVisitor<C, DiffComparisonFilter<D, C>> treeBackedFilterRoot =
                new TreeFilterVisitor<C, DiffComparisonFilter<D, C>>(fComparison, fFilterPluginClass);
        definition.accept(treeBackedFilterRoot);
        // Returns the filter built for the root of the given definition.
        return treeBackedFilterRoot.getFilter();
    }
}
