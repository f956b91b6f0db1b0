/*
 * Filter definition that carries a search string, with a name and an ID both built from that
 * string.
 */
package com.mathworks.comparisons.filter.definitions.string;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;

public class SearchStringFilterDefinition implements FilterDefinition {

    private final String fID;

    private final String fSearchString;

    public SearchStringFilterDefinition(String searchString) {
        // For the search string "abc" the ID and the name are "SearchString_abc", and a null
        // string gives "SearchString_null". Equal strings therefore give equal IDs.
        this.fID = "SearchString_" + searchString;
        this.fSearchString = searchString;
    }

    @Override
    public void accept(final FilterDefinitionVisitor filterDefinitionVisitor) {
        filterDefinitionVisitor.visit(this);
    }

    @Override
    public String getName() {
        return fID;
    }

    @Override
    public String getID() {
        return fID;
    }

    public String getSearchString() {
        return fSearchString;
    }
}
