/*
 * Helpers for filter states and for applying a filter definition to a comparison. The two state
 * helpers walk getFilters and act only on filters reported as visible. One collects them in order
 * and the other disables them. filter looks up the comparison type's ComparisonFilterPlugin and
 * hands it a Retriever that builds a tree-backed filter from the definition. It returns the
 * filtered comparison that the plugin creates.
 */
package com.mathworks.comparisons.filter.util;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.model.ComparisonFilterPlugin;
import com.mathworks.comparisons.filter.tree.VisitorFilterDefinitionTreeBackedFilterFactory;
import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterUtils {

    private FilterUtils() { }

    /**
     * Returns a new mutable list; a state with no filters gives an empty list.
     */
    public static List<FilterDefinition> getVisibleFilters(ComparisonFilterState state) {
        List<FilterDefinition> filters = new ArrayList<>();
        for(FilterDefinition filter : state.getFilters()) {
            if(state.isVisible(filter)) {
                filters.add(filter);
            }
        }
        return filters;
    }
    
    /**
     * Hidden filters keep their enabled state.
     */
    public static void turnOffVisibleFilters(ComparisonFilterState state) {
        for(FilterDefinition filter : state.getFilters()) {
            if(state.isVisible(filter) ) {
                state.setEnabled(filter,false) ;
            }
        }
    }
    
    /**
     * The result has the same type C as the input comparison; the plugin does the actual
     * filtering.
     */
    public static <S, T extends Difference<S>, C extends Comparison<DiffResult<S, T>>> C filter(final C comparison,
            final FilterDefinition filterDefinition, ComparisonServiceSet set) {
        @SuppressWarnings("unchecked")  
        ComparisonFilterPlugin<C, DiffComparisonFilter<T, C>> plugin = comparison.getType().getPlugin(ComparisonFilterPlugin.class);
        // The filter is built inside the Retriever, so the factory runs only when the plugin calls
        // get.
        return  plugin.createFilteredComparison(comparison, new Retriever<DiffComparisonFilter<T, C>>() {
                    @Override
                    public DiffComparisonFilter<T, C> get() {
                        VisitorFilterDefinitionTreeBackedFilterFactory<S, T, 
                            DiffResult<S, T>, C> filterFactory =
                            new VisitorFilterDefinitionTreeBackedFilterFactory<>(comparison,
                                (Class) ComparisonFilterPlugin.class);

                        return filterFactory.create(filterDefinition, Collections.emptyList());
                    }
                },
                set);
    }

}
