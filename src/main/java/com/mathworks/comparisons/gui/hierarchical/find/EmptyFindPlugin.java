/*
 * A FindPlugin that finds nothing: every comparison and criteria gets a new empty navigable.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.compare.Comparison;

public class EmptyFindPlugin implements FindPlugin {

    public Navigable<LocationPath> create(Comparison<?> comparison, FindCriteria findCriteria) {
        return new EmptyNavigable<LocationPath>();
    }
}
