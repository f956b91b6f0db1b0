/*
 * A static registry built once, when the class loads. It lists the two-way insertion, deletion and
 * modified definitions, plus one three-way definition per distinct ThreeSourceDifferenceState, and
 * maps each definition ID to a DifferenceFilter. getFilter finds a filter by ID and builds a
 * ThreeCompoundChangeTypeFilter for compound definitions. Each registered predicate returns false
 * for the differences that match its change type and true for all others.
 */
package com.mathworks.comparisons.filter.definitions;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.ThreeWayDiffStates;
import com.mathworks.comparisons.difference.three.TwoStateBackedThreeState;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.filter.difference.ThreeCompoundChangeTypeFilter;
import com.mathworks.comparisons.util.Side;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChangeTypeFilters {

    /**
     * Copy-on-write list filled only in the static block; callers see it only through an
     * unmodifiable view.
     */
    private static final List<ChangeTypeFilterDefinition> TWO_CHANGE_TYPE_FILTER_DEFINITIONS = new CopyOnWriteArrayList<ChangeTypeFilterDefinition>();
    private static final List<ThreeWayChangeTypeFilterDefinition> THREE_CHANGE_TYPE_FILTER_DEFINITIONS;
    private static final Map<String, DifferenceFilter<Difference<?>>> FILTERS;

    static {
        // The insertion, deletion, modified order added here is the order
        // getTwoChangeTypeFilterDefinitions returns.
        TWO_CHANGE_TYPE_FILTER_DEFINITIONS.add(new TwoWayInsertionChangeTypeFilterDefinition());
        TWO_CHANGE_TYPE_FILTER_DEFINITIONS.add(new TwoWayDeletionChangeTypeFilterDefinition());
        TWO_CHANGE_TYPE_FILTER_DEFINITIONS.add(new TwoWayModifiedChangeTypeFilterDefinition());

        THREE_CHANGE_TYPE_FILTER_DEFINITIONS = new CopyOnWriteArrayList<ThreeWayChangeTypeFilterDefinition>();

        // One definition per state, in distinctValues iteration order. Each ID is the state's
        // string plus "ChangeTypeFilterDefinition", which is also the key its filter is stored
        // under below.
        for (ThreeSourceDifferenceState state : ThreeWayDiffStates.distinctValues()) {
            THREE_CHANGE_TYPE_FILTER_DEFINITIONS.add(new ThreeWayChangeTypeFilterDefinition(state));
        }

        FILTERS = new ConcurrentHashMap<String, DifferenceFilter<Difference<?>>>();

        // The key comes from a new instance, but the ID is a fixed string, so any instance of this
        // class later finds this filter.
        FILTERS.put(new TwoWayInsertionChangeTypeFilterDefinition().getID(), new DifferenceFilter<Difference<?>>() {
            @Override
            public boolean include(final Difference<?> difference) {
                // Only two-way differences are accepted; passing any other Difference throws
                // IllegalStateException instead of returning a verdict.
                if (!(difference instanceof TwoSourceDifference)) {
                    throw new IllegalStateException();
                }

                // LEFT null with RIGHT present gives false; LEFT present with RIGHT null gives
                // true, both present gives true, and both null also gives true.
                return difference.getSnippet(Side.RIGHT) == null || difference.getSnippet(Side.LEFT) != null;
            }
        });

        FILTERS.put(new TwoWayDeletionChangeTypeFilterDefinition().getID(), new DifferenceFilter<Difference<?>>() {
            @Override
            public boolean include(final Difference<?> difference) {
                if (!(difference instanceof TwoSourceDifference)) {
                    throw new IllegalStateException();
                }

                // This mirrors the insertion case: it gives false only when LEFT is present and
                // RIGHT is null.
                return difference.getSnippet(Side.LEFT) == null || difference.getSnippet(Side.RIGHT) != null;
            }
        });

        FILTERS.put(new TwoWayModifiedChangeTypeFilterDefinition().getID(), new DifferenceFilter<Difference<?>>() {
            @Override
            public boolean include(final Difference<?> difference) {
                if (!(difference instanceof TwoSourceDifference)) {
                    throw new IllegalStateException();
                }

                // False only when both snippets exist and hasIntrinsicChanges(LEFT, RIGHT) is
                // true; for example, a one-sided difference always passes this filter.
                return difference.getSnippet(Side.LEFT) == null || difference.getSnippet(Side.RIGHT) == null || !difference.hasIntrinsicChanges(Side.LEFT, Side.RIGHT);
            }
        });

        // The loop variable is final, so each anonymous filter captures its own definition and
        // tests against that definition's state.
        for (final ThreeWayChangeTypeFilterDefinition filterDefinition : THREE_CHANGE_TYPE_FILTER_DEFINITIONS) {
            FILTERS.put(filterDefinition.getID(), new DifferenceFilter<Difference<?>>() {
                @Override
                public boolean include(final Difference<?> difference) {
                    TwoStateBackedThreeState state = TwoStateBackedThreeState.fromDifference(difference);
                    // False when the state derived from the difference equals the captured state;
                    // every other state passes.
                    return !filterDefinition.getState().equals(state);
                }
            });
        }
    }

    private ChangeTypeFilters() {}

    public static DifferenceFilter<Difference<?>> getFilter(final ChangeTypeFilterDefinition definition) {
        // Lookup is by ID only, so any definition whose ID matches a registered one shares that
        // filter, not just the instances built above.
        DifferenceFilter<Difference<?>> filter = FILTERS.get(definition.getID());
        // If no entry matches and the definition is compound, a new filter is built on each call.
        // Any other unknown ID returns the map's null.
        if (filter == null && definition instanceof ThreeWayCompoundChangeTypeFilterDefinition) {
            return new ThreeCompoundChangeTypeFilter((ThreeWayCompoundChangeTypeFilterDefinition)definition);
        } else {
            return filter;
        }
    }

    public static List<ChangeTypeFilterDefinition> getTwoChangeTypeFilterDefinitions() {
        // This is a read-only view of the live list, not a copy.
        return Collections.unmodifiableList(TWO_CHANGE_TYPE_FILTER_DEFINITIONS);
    }

    public static List<ChangeTypeFilterDefinition> getThreeChangeTypeFilterDefinitions() {
        // The transform only widens the element type to ChangeTypeFilterDefinition; copyOf then
        // takes an immutable snapshot.
        return ImmutableList.copyOf(Iterables.transform(THREE_CHANGE_TYPE_FILTER_DEFINITIONS, new Function<ThreeWayChangeTypeFilterDefinition, ChangeTypeFilterDefinition>() {
            @Override
            public ChangeTypeFilterDefinition apply(final ThreeWayChangeTypeFilterDefinition definition) {
                return definition;
            }
        }));
    }
}
