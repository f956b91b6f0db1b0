/*
 * Find app set for a nested view: it shares the parent's controller and criteria notifier but
 * keeps its own result notifier. That notifier mirrors the parent's result path with its first
 * element dropped by tail(1), and a listener on the parent keeps the copy current.
 */
package com.mathworks.comparisons.gui.hierarchical.find;

import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.SettableNotifyOnChange;

public class SubFindAppSet implements FindAppSet {
    private final FindAppSet fParent;
    private final SettableChangeNotifier<LocationPath> fChildNotifier;

    public SubFindAppSet(FindAppSet parent) {
        fParent = parent;
        fChildNotifier = new SettableNotifyOnChange<LocationPath>(new EmptyLocation());
        // Must run after fChildNotifier is assigned, because the listener writes to it
        // immediately.
        syncChildNotifierWithParent();
    }

    private void syncChildNotifierWithParent() {
        ChangeNotifier.ChangeListener listener = new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                fChildNotifier.set(removeParentFromPath(fParent.getResultNotifier().get()));
            }
        };
        fParent.getResultNotifier().addListener(listener);
        // Calling the listener once right away replaces the EmptyLocation placeholder with the
        // parent's current path instead of waiting for the parent's first change.
        listener.changed();
    }

    private LocationPath removeParentFromPath(LocationPath location) {
        return location.tail(1);
    }

    @Override
    public FindController getController() {
        return fParent.getController();
    }

    @Override
    public SettableChangeNotifier<LocationPath> getResultNotifier() {
        return fChildNotifier;
    }

    @Override
    public SettableChangeNotifier<FindCriteria> getCriteriaNotifier() {
        return fParent.getCriteriaNotifier();
    }
}
