/*
 * A FindAppSet with no controller, an empty result location and no criteria. Each notifier getter
 * builds a fresh notifier, so a value set on one returned instance is not seen through a later
 * call.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.comparisons.util.SetableNotifyOnChange;

public class EmptyFindAppSet implements FindAppSet {

    public FindController getController() {
        return null;
    }

    public SetableChangeNotifier<LocationPath> getResultNotifier() {
        return new SetableNotifyOnChange<LocationPath>(new EmptyLocation());
    }

    public SetableChangeNotifier<FindCriteria> getCriteriaNotifier() {
        return new SetableNotifyOnChange<FindCriteria>(null);
    }

}
