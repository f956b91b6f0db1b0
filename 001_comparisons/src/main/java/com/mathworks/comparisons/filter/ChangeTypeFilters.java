/*
 * Maps each change-type filter definition ID to a difference filter that rejects one kind of
 * change and keeps the rest. Two static blocks run in textual order: the first fills the fixed
 * two-way list and adds one three-way definition per distinct three-way state, and the second
 * builds the filter map, reusing that three-way list. getFilter looks filters up by ID, and the
 * list getters hand out read-only forms of the definitions.
 */
package com.mathworks.comparisons.filter;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.three.ThreeSourceDifference;
import com.mathworks.comparisons.difference.three.ThreeSourceDifferenceState;
import com.mathworks.comparisons.difference.three.ThreeWayDiffStates;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.util.Side;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChangeTypeFilters {

    private static final List<ChangeTypeFilterDefinition> TWO_CHANGE_TYPE_FILTER_DEFINITIONS;
    private static final List<ThreeWayChangeTypeFilterDefinition> THREE_CHANGE_TYPE_FILTER_DEFINITIONS;

    static {
        TWO_CHANGE_TYPE_FILTER_DEFINITIONS = new CopyOnWriteArrayList<>();
        TWO_CHANGE_TYPE_FILTER_DEFINITIONS.add(new TwoWayInsertionChangeTypeFilterDefinition());
        TWO_CHANGE_TYPE_FILTER_DEFINITIONS.add(new TwoWayDeletionChangeTypeFilterDefinition());
        TWO_CHANGE_TYPE_FILTER_DEFINITIONS.add(new TwoWayModifiedChangeTypeFilterDefinition());

        // This list must be filled before the next static block runs, because that block walks it
        // to register a filter for each three-way state.
        THREE_CHANGE_TYPE_FILTER_DEFINITIONS = new CopyOnWriteArrayList<>();
        for (ThreeSourceDifferenceState state : ThreeWayDiffStates.distinctValues()) {
            THREE_CHANGE_TYPE_FILTER_DEFINITIONS.add(new ThreeWayChangeTypeFilterDefinition(state));
        }
    }


    private static final Map<String, DifferenceFilter<Difference<?>>> FILTERS;

    static {
        FILTERS = new ConcurrentHashMap<>();
        // Each filter is keyed by the definition's ID, so any definition with the same ID finds
        // it, not only this instance.
        FILTERS.put(new TwoWayInsertionChangeTypeFilterDefinition().getID(), new DifferenceFilter<Difference<?>>() {
            @Override
            public boolean include(@SuppressWarnings("rawtypes") Difference difference) {
                if (difference instanceof TwoSourceDifference) {
                    TwoSourceDifference diff = (TwoSourceDifference) difference;
                    // Returns false only when the left snippet is null and the right one is not,
                    // so differences present only on the right are hidden; any other two-source
                    // difference passes.
                    return diff.getSnippet(Side.RIGHT) == null || diff.getSnippet(Side.LEFT) != null;
                } else {
                    // Two-way filters accept only TwoSourceDifference instances; anything else is
                    // an error rather than a pass or a fail.
                    throw new IllegalStateException();
                }
            }
        });
        FILTERS.put(new TwoWayDeletionChangeTypeFilterDefinition().getID(), new DifferenceFilter<Difference<?>>() {
            @Override
            public boolean include(@SuppressWarnings("rawtypes") Difference difference) {
                if (difference instanceof TwoSourceDifference) {
                    TwoSourceDifference diff = (TwoSourceDifference) difference;
                    // Mirror of the previous filter: returns false only for a difference that has
                    // a left snippet and no right snippet.
                    return diff.getSnippet(Side.LEFT) == null || diff.getSnippet(Side.RIGHT) != null;
                } else {
                    throw new IllegalStateException();
                }
            }
        });
        FILTERS.put(new TwoWayModifiedChangeTypeFilterDefinition().getID(), new DifferenceFilter<Difference<?>>() {
            @Override
            public boolean include(@SuppressWarnings("rawtypes") Difference difference) {
                if (difference instanceof TwoSourceDifference) {
                    TwoSourceDifference diff = (TwoSourceDifference) difference;
                    // Returns false only when both sides exist and hasIntrinsicChanges reports a
                    // change between them; one-sided differences always pass.
                    return (diff.getSnippet(Side.LEFT) == null || diff.getSnippet(Side.RIGHT) == null ||
                        !diff.hasIntrinsicChanges(Side.LEFT, Side.RIGHT));
                } else {
                    throw new IllegalStateException();
                }
            }
        });
        for (final ThreeWayChangeTypeFilterDefinition filterDefinition : THREE_CHANGE_TYPE_FILTER_DEFINITIONS) {
            FILTERS.put(filterDefinition.getID(), new DifferenceFilter<Difference<?>>() {
                @Override
                public boolean include(@SuppressWarnings("rawtypes") Difference difference) {
                    if (difference instanceof ThreeSourceDifference) {
                        ThreeSourceDifference diff = (ThreeSourceDifference) difference;
                        // Rejects exactly the differences whose state equals this definition's
                        // state; for example, a definition built for state X hides every X
                        // difference and shows the rest.
                        return !filterDefinition.getState().equals(diff.getState());
                    } else {
                        throw new IllegalStateException();
                    }
                }
            });
        }
    }

    private ChangeTypeFilters() {

    }

    public static DifferenceFilter<Difference<?>> getFilter(ChangeTypeFilterDefinition definition) {
        DifferenceFilter<Difference<?>> filter = FILTERS.get(definition.getID());
        // Compound definitions are not in the map, so a new filter is built on each call for them;
        // any other unknown ID returns null.
        if (filter == null) {
            if (definition instanceof ThreeWayCompoundChangeTypeFilterDefinition) {
                return new ThreeCompoundChangeTypeFilter((ThreeWayCompoundChangeTypeFilterDefinition) definition);
            }
        }
        return filter;
    }

    public static List<ChangeTypeFilterDefinition> getTwoChangeTypeFilterDefinitions() {
        // Read-only view over the shared list, not a copy.
        return Collections.unmodifiableList(TWO_CHANGE_TYPE_FILTER_DEFINITIONS);
    }

    public static List<ChangeTypeFilterDefinition> getThreeChangeTypeFilterDefinitions() {
        // Copies into an immutable list; the identity function only widens the element type to
        // ChangeTypeFilterDefinition.
        return ImmutableList.copyOf(Iterables.transform(THREE_CHANGE_TYPE_FILTER_DEFINITIONS,
            new Function<ThreeWayChangeTypeFilterDefinition, ChangeTypeFilterDefinition>() {
                @Override
                public ChangeTypeFilterDefinition apply(ThreeWayChangeTypeFilterDefinition from) {
                    return from;
                }
            }));
    }
}
