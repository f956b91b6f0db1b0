/*
 * Maps each of the four string operation definition classes to a factory that builds a string
 * include filter for the definition's string to match. The table is filled once in the static
 * initializer and is only read afterwards. getFilter picks the factory by the definition's exact
 * runtime class and binds it to that definition's string.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringMatchingFilters {

    /**
     * The table is keyed by exact class, so a definition type that is not registered here gets no
     * filter.
     */
    private static final Map<Class<? extends StringOperationFilterDefinition>, FilterFactory> COMPARE_FUNCTIONS = new ConcurrentHashMap<>();

    static {
        COMPARE_FUNCTIONS.put(StringIsFilterDefinition.class, new FilterFactory() {
            @Override
            public IncludeFilter<String> create(final String stringToMatch) {
                return new IncludeFilter<String>() {
                    @Override
                    public boolean include(final String o) {
                        // None of the four filters ever includes a null candidate.
                        return o != null && o.equals(stringToMatch);
                    }
                };
            }
        });
        COMPARE_FUNCTIONS.put(StringStartsWithFilterDefinition.class, new FilterFactory() {
            @Override
            public IncludeFilter<String> create(final String stringToMatch) {
                return new IncludeFilter<String>() {
                    @Override
                    public boolean include(String o) {
                        // With "ab" to match, "abc" is included and "xab" is not. An empty string
                        // to match includes every non-null candidate, and the same holds for
                        // ends-with and contains.
                        return o != null && o.startsWith(stringToMatch);
                    }
                };
            }
        });
        COMPARE_FUNCTIONS.put(StringEndsWithFilterDefinition.class, new FilterFactory() {
            @Override
            public IncludeFilter<String> create(final String stringToMatch) {
                return new IncludeFilter<String>() {
                    @Override
                    public boolean include(String o) {
                        return o != null && o.endsWith(stringToMatch);
                    }
                };
            }
        });
        COMPARE_FUNCTIONS.put(StringContainsFilterDefinition.class, new FilterFactory() {
            @Override
            public IncludeFilter<String> create(final String stringToMatch) {
                return new IncludeFilter<String>() {
                    @Override
                    public boolean include(String o) {
                        return o != null && o.contains(stringToMatch);
                    }
                };
            }
        });
    }

    private interface FilterFactory {
        IncludeFilter<String> create(final String stringToMatch);
    }

    private StringMatchingFilters() {};

    public static IncludeFilter<String> getFilter(StringOperationFilterDefinition fd) {
        final FilterFactory factory = COMPARE_FUNCTIONS.get(fd.getClass());
        // For unregistered definition types this returns null rather than a default filter, so
        // callers must check the result.
        return factory == null ? null : factory.create(fd.getStringToMatch());
    }

}
