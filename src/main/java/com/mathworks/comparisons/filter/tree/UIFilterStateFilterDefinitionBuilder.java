/*
 * Turns the user's filter selections into a single FilterDefinition tree through
 * FilterDefinitionBuilder. The enabled filters from a filter state are collected, and then one of
 * two fixed tree shapes is wrapped around them. The shape depends on whether the mode is SHOW.
 */
package com.mathworks.comparisons.filter.tree;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.mathworks.comparisons.filter.definitions.AlwaysIncludeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.definitions.DescendantHidingFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.HiddenContentFilterDefinition;
import com.mathworks.comparisons.filter.definitions.IncludeIfIncludedDescendantsFilterDefinition;
import com.mathworks.comparisons.filter.definitions.UnchangedDiffDescendantAwareFilterDefinition;
import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.filter.user.FilterMode;

import java.util.ArrayList;
import java.util.Collection;

public class UIFilterStateFilterDefinitionBuilder
{
    /**
     * Static helpers only; the class is not meant to be instantiated.
     */
    private UIFilterStateFilterDefinitionBuilder() { /* no op */ }

    /**
     * A null state yields an empty collection. The order of the result follows the state's
     * getFilters iteration.
     */
    private static Collection<FilterDefinition> getActiveFilters(ComparisonFilterState filterState)
    {
        final Collection<FilterDefinition> activeFilters = new ArrayList<FilterDefinition>();
        if (filterState != null)
        {
            for (FilterDefinition intrinsicFilter : filterState.getFilters())
            {
                if (filterState.isEnabled(intrinsicFilter))
                {
                    activeFilters.add(intrinsicFilter);
                }
            }
        }
        return activeFilters;
    }

    public static FilterDefinition buildDefinition(
            ComparisonFilterState filterState, FilterMode filterMode)
    {
        return buildFilterDefFromUserFilterList(getActiveFilters(filterState), filterMode);
    }

    /**
     * Only FilterMode.SHOW takes the first branch; any other mode, including null, builds the
     * descendant-aware tree.
     */
    public static FilterDefinition buildFilterDefFromUserFilterList(Collection<FilterDefinition>
            activeUserFilters, FilterMode filterMode)
    {
        final FilterDefinitionBuilder builder = new FilterDefinitionBuilder();
        // In the outer AND, the operands [Not(...), And(...)] are reordered by the builder's sort
        // to [And(changed, hidden), Not(...)].
        if (FilterMode.SHOW.equals(filterMode))
        {
            /* includeIfIncludedDescendants(
                and(
                    not(
                        descendantHiding(
                            and(Filters_list)
                        )
                    ),
                    and(
                        changedDifference(), hiddenContent()
                    )
                )
            )*/
            builder.
                    startSingleArgOperator(IncludeIfIncludedDescendantsFilterDefinition.class).
                        startAnd().
                            startNot().
                                startSingleArgOperator(DescendantHidingFilterDefinition.class);

            // This must add exactly one operand, because DescendantHiding is a single-argument
            // operator. The hidden content filter is left out here: it is in the second AND below.
            addAndedIntrinsicFilterDefinitions(builder, Collections2.filter(activeUserFilters,
                    Predicates.not(Predicates.instanceOf(HiddenContentFilterDefinition.class))));

            // The first two closes end DescendantHiding and Not. After the inner AND, the
            // remaining three close the outer AND and IncludeIfIncludedDescendants.
            builder.
                                stopOperator().
                            stopOperator().
                            startAnd().
                                add(new ChangedDifferenceFilterDefinition()).
                                add(new HiddenContentFilterDefinition()).
                            stopOperator().
                        stopOperator().
                    stopOperator();
        }
        else
        {
            // The tree here is UnchangedDiffDescendantAware(DescendantHiding(user filters)). In
            // this branch, hidden content filters are not excluded.
            builder.
                    startSingleArgOperator(UnchangedDiffDescendantAwareFilterDefinition.class).
                        startSingleArgOperator(DescendantHidingFilterDefinition.class);

            addAndedIntrinsicFilterDefinitions(builder, activeUserFilters);

            builder.
                    stopOperator().
                stopOperator();
        }
        // All operators are closed at this point, so build returns the outermost single-argument
        // operator.
        return builder.build();
    }

    /**
     * Always adds exactly one operand, as the single-argument DescendantHiding operator requires.
     * Active [H, U1, U2] with H filtered out gives AND "UserFilters"(U1, U2). Only H active gives
     * an empty view, so AlwaysIncludeFilterDefinition is added instead.
     */
    private static void addAndedIntrinsicFilterDefinitions(FilterDefinitionBuilder builder,
                                                           Collection<FilterDefinition>
                                                                   userDefinedFilters)
    {
        if (!userDefinedFilters.isEmpty())
        {
            builder.startAnd("UserFilters", "UserFilters");
            for (FilterDefinition filter : userDefinedFilters)
            {
                builder.add(filter);
            }
            builder.stopOperator();
        }
        else
        {
            builder.add(new AlwaysIncludeFilterDefinition());
        }
    }
}
