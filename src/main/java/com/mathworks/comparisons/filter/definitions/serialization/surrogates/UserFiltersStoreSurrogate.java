/*
 * Serializes a UserFiltersStore as its comparison type plus an array of UserFilter wrappers, one
 * per stored definition, and rebuilds the store from them. On read, each AND definition is rebuilt
 * under the user's name, and it keeps its stored ID only when that name is exactly AND. While
 * RESTRICT_FILTER_TYPES is true, any other top-level definition type aborts the read with a
 * SerializationException.
 */
package com.mathworks.comparisons.filter.definitions.serialization.surrogates;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.mathworks.comparisons.filter.definitions.AndFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.serialization.UserFilter;
import com.mathworks.comparisons.filter.definitions.serialization.UserFiltersStore;
import com.mathworks.comparisons.serialization.SerializationException;
import com.mathworks.comparisons.serialization.SerializationInfo;
import com.mathworks.comparisons.serialization.SerializationSurrogate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UserFiltersStoreSurrogate implements SerializationSurrogate {

    /**
     * This shared, mutable switch is read for each filter during deserialization. When false,
     * non-AND top-level definitions are kept as they are instead of being rejected. Being an
     * AtomicBoolean, it can be changed from any thread.
     */
    public static final AtomicBoolean RESTRICT_FILTER_TYPES = new AtomicBoolean(true);

    private static final UserFilter[] EMPTY_ARRAY = new UserFilter[0];
    private static final String USER_FILTERS_KEY = "CustomFilters"; ////$NON-NLS-1$
    private static final String COMPARISON_TYPE_KEY = "ComparisonType"; ////$NON-NLS-1$

    public void getObjectData(Object obj, SerializationInfo info) {
        UserFiltersStore store = (UserFiltersStore) obj;
        info.addValue(COMPARISON_TYPE_KEY, store.getComparisonType());

        // Collections2.transform returns a lazy view, so the UserFilter wrappers are only created
        // when toArray walks the view below.
        Collection<UserFilter> filters = Collections2.transform(
                store.getUserFilters(),
                new Function<FilterDefinition, UserFilter>() {
                    public UserFilter apply(FilterDefinition input) {
                        return new UserFilter(input);
                    }
                });

        info.addValue(USER_FILTERS_KEY, filters.toArray(EMPTY_ARRAY), UserFilter[].class);
    }

    public Object createObject(SerializationInfo info) {
        String comparisonType = info.getString(COMPARISON_TYPE_KEY);

        UserFilter[] userFilters = info.getValue(USER_FILTERS_KEY, UserFilter[].class);
        // A missing array fails the read. An empty array yields a store with no filters.
        if (null == userFilters) {
            throw new SerializationException("No user filters in input stream"); ////$NON-NLS-1$
        }

        // Copied at once, so an unsupported type is reported here and each definition (and its
        // random ID) is built only once.
        Collection<FilterDefinition> filterDefinitions = new ArrayList<>(
                Collections2.transform(Arrays.asList(userFilters), new Function<UserFilter, FilterDefinition>() {

                    public FilterDefinition apply(UserFilter userFilter) {
                        FilterDefinition definition = userFilter.getFilterDefinition();
                        // For example, a saved AND definition named My filter gets a fresh random
                        // UUID as its ID, while one named exactly AND keeps its stored ID. Either
                        // way, a new AndFilterDefinition carries the user's name.
                        if (definition instanceof AndFilterDefinition) {
                            AndFilterDefinition andDefinition = (AndFilterDefinition) definition;
                            String id = andDefinition.getID();
                            // The check is case-sensitive and null-safe. A null name counts as
                            // overridden and so gets a new ID.
                            if (!"AND".equals(userFilter.getName())) { //$NON-NLS-1$
                                /* An AND filter definition with an overridden name gets a new ID */
                                id = UUID.randomUUID().toString();
                            }
                            // Only the arguments are taken from the stored AND definition; the
                            // name and ID come from the steps above.
                            definition = new AndFilterDefinition(andDefinition.getArguments(), userFilter.getName(), id);
                        } else if (RESTRICT_FILTER_TYPES.get()) {
                            // The first non-AND definition rejects the whole store. The message
                            // names that definition's simple class name.
                            throw new SerializationException(
                                    String.format("Unsupported top level %s type: %s", //$NON-NLS-1$
                                                  FilterDefinition.class.getSimpleName(),
                                                  definition.getClass().getSimpleName()));
                        }
                        // With restriction off, a non-AND definition is returned exactly as it was
                        // read.
                        return definition;
                    }
                }));

        // The comparison type read at the start is paired with the copied definitions to form the
        // new store.
        return new UserFiltersStore(filterDefinitions, comparisonType);
    }
}
