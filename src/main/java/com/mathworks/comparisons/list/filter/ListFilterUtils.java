package com.mathworks.comparisons.list.filter;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class for list comparison filter operations.
 */
public class ListFilterUtils {
    
    private ListFilterUtils() {
    }
    
    /**
     * Determines if a file name is filtered out or not.
     * @param fileName Name of the file for which to determine if it is filtered out or not.
     * @param filters List of filter applied to the file name
     * @return True if the file is filtered out by the list of filters provided, False otherwise.
     */
    public static boolean isFilteredOut(final String fileName, final ComparisonFilterState filters) {
        // Any single enabled filter matching the name is enough to filter it out. With no enabled
        // filters, nothing is filtered out.
        for (IncludeFilter<String> filter : createFilters(filters)) {
            if (filter.include(fileName)) {
                return true;
            }
        }
        return false;
    }
    
    /*
     * Returns a collection of IncludeFilters created from the enabled filters, used for filtering
     * strings against a list of filters.
     */
    private static Iterable<IncludeFilter<String>> createFilters(ComparisonFilterState filters) {
        Collection<IncludeFilter<String>> filterList = new ArrayList<IncludeFilter<String>>();
        for (FilterDefinition filter : filters.getFilters()) {
            if (filters.isEnabled(filter)) {
                // Each enabled filter's name is used as a glob pattern. The filters are rebuilt on
                // every call.
                filterList.add(new FileNameFilter(filter.getName()));
            }
        }
        return filterList;
    }
    
}
