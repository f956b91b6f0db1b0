/*
 * Tracks the available filter definitions, which of them are enabled or visible, and a show flag
 * read when definitions are built.
 */
package com.mathworks.comparisons.filter;

import java.util.Collection;

public interface ComparisonFilterState {

    Collection<FilterDefinition> getFilters();

    boolean isEnabled(FilterDefinition def);

    void setEnabled(FilterDefinition def, boolean enabled);

    boolean isVisible(FilterDefinition def);

    void setShow(boolean show);

    boolean getShow();

}
