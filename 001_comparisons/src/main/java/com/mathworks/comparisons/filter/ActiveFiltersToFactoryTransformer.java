package com.mathworks.comparisons.filter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility methods for converting {@link ComparisonFilterState ComparisonFilterState}
 * to an equivalent sequence of {@link FilterDefinition FilterDefinitions}.
 *
 *
 */
public class ActiveFiltersToFactoryTransformer {
    /**
     * Static helpers only, so no instances are created.
     */
    private ActiveFiltersToFactoryTransformer() {}

    /**
     * Returns a collection of the {@link FilterDefinition FilterDefinitions}
     * which are enabled in {@code state}.
     *
     * @param state the state to get the active filters from
     * @return a collection of {@code FilterDefinition FilterDefinitions}
     */
    private static Collection<FilterDefinition> getActiveFilters(ComparisonFilterState state) {
        Collection<FilterDefinition> result = new ArrayList<>();
        if (state != null) {
            final Collection<FilterDefinition> filters = state.getFilters();
            for (FilterDefinition filter : filters) {
                if (state.isEnabled(filter)) {
                    result.add(filter);
                }
            }
        }
        return result;
    }

    /**
     * Produces a {@code FilterDefinition} which results in the same filtered
     * comparison upon creation of a {@code BaseDiffComparisonFilter}
     * when given the supplied {@link ComparisonFilterState} {@code state}.
     *
     * @param state the state to build into a definition
     *
     * @return a {@code FilterDefinition} which results in the same filtered comparison upon
     * creation of a {@code BaseDiffComparisonFilter} when given
     * {@link ComparisonFilterState} {@code state}
     */
    public static FilterDefinition buildDefinition(ComparisonFilterState state) {
        Collection<FilterDefinition> activeFilters = getActiveFilters(state);
        FilterDefinitionBuilder builder = new FilterDefinitionBuilder();
        if (state.getShow()) {
            final Class<IncludeIfIncludedDescendantsFilterDefinition> wrapperClass =
                IncludeIfIncludedDescendantsFilterDefinition.class;
            builder.startSingleArgOperator(wrapperClass).startAnd().startNot()
                .startSingleArgOperator(DescendantHidingFilterDefinition.class);
            final Collection<FilterDefinition> intrinsicFilters = new ArrayList<>();
            for (FilterDefinition filter : activeFilters) {
                // The hidden content filter is left out of the NOT branch because it is added
                // explicitly to the second AND below.
                if (filter instanceof HiddenContentFilterDefinition) {
                    // Skip hidden content filter
                } else {
                    intrinsicFilters.add(filter);
                }
            }
            addAndedIntrinsicFilterDefinitions(builder, intrinsicFilters);
            // End hiding filter and NOT
            builder.stopOperator().stopOperator()
                .startAnd().add(new ChangedDifferenceFilterDefinition())
                .add(new HiddenContentFilterDefinition())
                .stopOperator()
                .stopOperator() // End outer AND
                .stopOperator(); // End wrapper
        } else {
            final Class<UnchangedDiffDescendantAwareFilterDefinition> wrapperClass =
                UnchangedDiffDescendantAwareFilterDefinition.class;
            builder.startSingleArgOperator(wrapperClass)
                .startSingleArgOperator(DescendantHidingFilterDefinition.class);
            addAndedIntrinsicFilterDefinitions(builder, activeFilters);
            // End hiding filter
            builder.stopOperator()
                // End wrapper
                .stopOperator();
        }
        return builder.build();
    }

    /**
     * With no definitions, an AlwaysInclude leaf is added instead of an empty AND, so the
     * enclosing operator still gets exactly one argument.
     */
    private static void addAndedIntrinsicFilterDefinitions(FilterDefinitionBuilder builder, Collection<FilterDefinition> definitions) {
        if (!definitions.isEmpty()) {
            builder.startAnd();
            for (FilterDefinition filter : definitions) {
                builder.add(filter);
            }
            // End And filter
            builder.stopOperator();
        } else {
            // If no filters just add an AlwaysInclude
            builder.add(new AlwaysIncludeFilterDefinition());
        }
    }
}
