/*
 * Builds a navigable over find matches in one comparison for the given criteria.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.Comparison;

public interface FindPlugin {

    Navigable<LocationPath> create(Comparison<?> comparison, FindCriteria findCriteria);
}
