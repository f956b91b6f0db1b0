/*
 * Bundles a find controller with notifiers for the current result location and the active find
 * criteria.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.util.SettableChangeNotifier;

public interface FindAppSet {
    FindController getController();

    SettableChangeNotifier<LocationPath> getResultNotifier();

    SettableChangeNotifier<FindCriteria> getCriteriaNotifier();
}
