/*
 * Find setup with no controller. Each call hands out a fresh notifier, one holding an empty
 * location and the other null criteria, so nothing set on one is seen by later callers.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.SettableNotifyOnChange;

public class EmptyFindAppSet implements FindAppSet {
    @Override
    public FindController getController() {
        return null;
    }

    @Override
    public SettableChangeNotifier<LocationPath> getResultNotifier() {
        return new SettableNotifyOnChange<>(new EmptyLocation());
    }

    @Override
    public SettableChangeNotifier<FindCriteria> getCriteriaNotifier() {
        return new SettableNotifyOnChange<>(null);
    }
}
