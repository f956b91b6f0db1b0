/*
 * Turns a filter definition into a filtered version of one base comparison. The constructor
 * resolves the filter plugin from the comparison's type and builds a definition-driven filter
 * factory; apply then hands the base comparison and a filter retriever to that plugin.
 */
package com.mathworks.comparisons.filter;

import com.google.common.base.Function;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.Collections;

public class ComparisonFilterer<S, T extends Difference<S>, R extends DiffResult<S, T>, C extends Comparison<R>>
    implements Function<FilterDefinition, C>{

    private final C fBaseComparison;
    private final BaseComparisonFilterPlugin<C, DiffComparisonFilter<T, C>> fFilterPlugin;
    private final ComparisonServiceSet fServiceSet;
    private final DiffComparisonFilterFactory<S, T, ?, C> fDiffComparisonFilterFactory;

    public ComparisonFilterer(C baseComparison, Class<? extends BaseComparisonFilterPlugin<C, DiffComparisonFilter<T, C>>> receivedPluginClass, ComparisonServiceSet serviceSet) {
        fBaseComparison = baseComparison;

        // Looked up from the comparison type by plugin class; the same class also configures the
        // filter factory below.
        fFilterPlugin = baseComparison.getType().getPlugin(receivedPluginClass);
        fServiceSet = serviceSet;
        fDiffComparisonFilterFactory = new VisitorFilterDefinitionTreeBackedFilterFactory<>(fBaseComparison, receivedPluginClass);
    }

    @Override
    public C apply(final FilterDefinition filterDefinition) {
        // The filter is built only when the plugin calls get, and each call creates a new one from
        // the definition with no sub-filters.
        Retriever<DiffComparisonFilter<T, C>> filterRetriever = new Retriever<DiffComparisonFilter<T, C>>() {
            @Override
            public DiffComparisonFilter<T, C> get() {
                return fDiffComparisonFilterFactory.create(filterDefinition, Collections.emptyList());
            }
        };

        return fFilterPlugin.createFilteredComparison(fBaseComparison, filterRetriever, fServiceSet);
    }
}
