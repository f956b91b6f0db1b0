/*
 * Wraps another ListenableExpandable so that collapsing a node does not leave the current
 * difference hidden inside it. Before each collapse it reads the last tree location from the
 * current-location notifier. If the node being collapsed is an ancestor of that location on any
 * source side, the current location is moved to the collapsed node. The new path is built for the
 * focused side, or on the target for the side the target shows for that difference. Expanding and
 * listener management go straight to the delegate.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.gui.hierarchical.LocationUtils;
import com.mathworks.comparisons.gui.hierarchical.SideFocusTracker;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.location.EntryTree;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.target.TargetTableUtils;
import com.mathworks.comparisons.util.SettableChangeNotifier;

public class CurrentDiffCheckingExpandable implements ListenableExpandable<DiffLocation<?, ?>> {
    private final SettableChangeNotifier<LocationPath> fCurrentLocationNotifier;
    private final ListenableExpandable<DiffLocation<?, ?>> fDelegateExpandable;
    private final MergeUISideCustomization fMergeUISideCustomization;
    private final EntryTree fEntryTree;
    private final SideFocusTracker fSideFocusTracker;
    
    public CurrentDiffCheckingExpandable(
        SettableChangeNotifier<LocationPath> currentLocationNotifier, 
        ListenableExpandable<DiffLocation<?, ?>> delegateExpandable,
        MergeUISideCustomization mergeUISideCustomization, 
        EntryTree entryTree,
        SideFocusTracker sideFocusTracker
    ) {
        fCurrentLocationNotifier = currentLocationNotifier;
        fDelegateExpandable = delegateExpandable;
        fMergeUISideCustomization = mergeUISideCustomization;
        fEntryTree = entryTree;
        fSideFocusTracker = sideFocusTracker;
    }
    
    @Override
    public void expand(DiffLocation<?, ?> toExpand) {
        fDelegateExpandable.expand(toExpand);
    }

    @Override
    public void collapse(DiffLocation<?, ?> toCollapse) {
        // This is null when the notifier holds no tree location, and the collapse then simply goes
        // to the delegate.
        DiffLocation<?, ?> currentTreeLocation = LocationUtils.getLastTreeLocation(fCurrentLocationNotifier);
        if (currentTreeLocation != null && isCurrentDiffChildOfCollapsedDiff(currentTreeLocation, toCollapse)) {
            // The current location is changed before the delegate is asked to collapse. Listeners
            // on the notifier therefore see the new location first.
            fCurrentLocationNotifier.set(getLocationPath(toCollapse));
        }
        fDelegateExpandable.collapse(toCollapse);
    }

    /**
     * Despite the parameter name, the only caller passes the location being collapsed, so the path
     * points at the collapsed node.
     */
    private LocationPath getLocationPath(DiffLocation<?, ?> currentTreeLocation) {
        // get the location path for the currently focused side
        ComparisonSide side = fSideFocusTracker.getCurrentSide();
        // The target branch casts the difference to Mergeable to read its target snippet choice. A
        // difference that is not Mergeable would throw ClassCastException here.
        if (SideUtil.isTarget(side)) {
            // on the target, use the side the target shows for this difference
        side = TargetTableUtils.getTargetSideToShow(
                    currentTreeLocation.getDifference(), 
                    fMergeUISideCustomization.getTargetPaintAsDeletion(), 
                    ((Mergeable) currentTreeLocation.getDifference()).getTargetSnippetChoice()
                );
        }
        return LocationUtils.getLocationPath(currentTreeLocation, fEntryTree, side);
    }
    
    /**
     * Only source sides from the customization are checked, so ancestry that exists only on the
     * target side is ignored. It returns on the first side that matches.
     */
    private boolean isCurrentDiffChildOfCollapsedDiff(DiffLocation<?, ?> currentTreeLocation, DiffLocation<?, ?> toCollapse) {
        for (ComparisonSide side : fMergeUISideCustomization.getSourceSides()) {
            if (isAncestorForSide(currentTreeLocation, toCollapse, side)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAncestorForSide(
        DiffLocation<?, ?> currentTreeLocation,
        DiffLocation<?, ?> toCollapse,
        ComparisonSide side
    ) {
        // The reverse path is the chain of locations for the current location on one side. The
        // collapsed location counts as an ancestor when the chain contains it, compared by equals.
        return fEntryTree.getReversePathForSide(currentTreeLocation, side).contains(toCollapse);
    }

    /**
     * Listeners are registered on the delegate, not on this wrapper.
     */
    public void addListener(Expandable<DiffLocation<?, ?>> listener) {
        fDelegateExpandable.addListener(listener);
    }

    public void removeListener(Expandable<DiffLocation<?, ?>> listener) {
        fDelegateExpandable.removeListener(listener);
    }
}
