/*
 * Bundles a find controller with the result and criteria notifiers it shares with clients such as
 * FindClient. The references are fixed at construction, although the values held by the notifiers
 * change.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.util.SettableChangeNotifier;

/**
 * Immutable implementation of FindAppSet.
 */
public class ImmutableFindAppSet implements FindAppSet {
    private final FindController fFindController;
    private final SettableChangeNotifier<LocationPath> fFindResultNotifier;
    private final SettableChangeNotifier<FindCriteria> fFindCriteriaNotifier;

    /**
     * No argument is checked for null. FindClient tolerates a null controller by skipping the step
     * and the wrap-around setting.
     */
    public ImmutableFindAppSet(FindController findController,
                               SettableChangeNotifier<LocationPath> findResultNotifier,
                               SettableChangeNotifier<FindCriteria> findCriteriaNotifier) {
        fFindController = findController;
        fFindResultNotifier = findResultNotifier;
        fFindCriteriaNotifier = findCriteriaNotifier;
    }

    @Override
    public FindController getController() {
        return fFindController;
    }

    @Override
    public SettableChangeNotifier<LocationPath> getResultNotifier() {
        return fFindResultNotifier;
    }

    @Override
    public SettableChangeNotifier<FindCriteria> getCriteriaNotifier() {
        return fFindCriteriaNotifier;
    }
}
