/*
 * Walks a filter definition tree to find the group of user filters and whether they apply in show
 * or hide mode. At a multiple-argument node, an AND node whose ID is UserFilters has its arguments
 * stored as the user filters, and then every argument is visited. At a single-argument node, the
 * ID Not switches the mode to SHOW before its argument is visited. The getters should be read
 * after the whole tree has been visited.
 */
package com.mathworks.comparisons.filter.user;

import com.mathworks.comparisons.filter.definitions.AndFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.MultipleArgumentFilterDefinition;
import com.mathworks.comparisons.filter.definitions.SingleArgumentFilterDefinition;
import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;

import java.util.Collection;
import java.util.Collections;

public class UserFilterVisitor implements FilterDefinitionVisitor {

    public static final String USER_FILTERS_GROUP_NAME = "UserFilters";
    public static final String USER_FILTERS_GROUP_ID = USER_FILTERS_GROUP_NAME;
    
    private Collection<FilterDefinition> fUserFilters;
    private FilterMode fFilterMode;
    
    public UserFilterVisitor() {
        // These defaults stand when no user group is found: no filters and HIDE mode.
        fUserFilters = Collections.emptyList();
        fFilterMode = FilterMode.HIDE;
    }

    @Override
    public void visit(MultipleArgumentFilterDefinition filterDefinition) {
        if(isUserFilterDefintion(filterDefinition)) {
            // If the tree holds several matching groups, the last one visited wins.
            fUserFilters = filterDefinition.getArguments();
        }
        for(FilterDefinition filter : filterDefinition.getArguments()) {
            filter.accept(this);
        }
    }

    @Override
    public void visit(SingleArgumentFilterDefinition filterDefinition) {
        if(filterDefinition.getID().equals("Not")) {
            // A Not node anywhere in the tree sets SHOW, not only one that wraps the user group,
            // and nothing sets the mode back to HIDE.
            fFilterMode = FilterMode.SHOW;
        }
        filterDefinition.getArgument().accept(this);
    }

    @Override
    public void visit(FilterDefinition filterDefinition) {
    }
    
    public Collection<FilterDefinition> getUserFilters() {
        // Callers get a read-only view over the stored collection.
        return Collections.unmodifiableCollection(fUserFilters);
    }

    public FilterMode getFilterMode() {
        return fFilterMode;
    }

    private boolean isUserFilterDefintion(FilterDefinition filterDefinition) {
        return USER_FILTERS_GROUP_ID.equals(filterDefinition.getID()) && filterDefinition instanceof AndFilterDefinition;
    }

    
}
