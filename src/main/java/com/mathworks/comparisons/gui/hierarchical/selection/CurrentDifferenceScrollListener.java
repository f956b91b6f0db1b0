/*
 * Keeps the last tree location of the current location path scrolled into view. It scrolls when
 * the current-location notifier reports a change and again whenever the link-scroll-bars setting
 * changes. The setting listener is attached in the constructor and detached only by dispose, so
 * dispose must be called when this object is no longer needed.
 */
package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.comparisons.gui.hierarchical.LocationUtils;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.scrolling.LinkScrollBarsSetting;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.util.Disposable;

public class CurrentDifferenceScrollListener implements ChangeNotifier.ChangeListener, Disposable {

    private final LinkScrollBarsSetting fLinkScrollBarsSetting;
    private final LinkScrollBarsSetting.ChangeListener fLinkScrollBarsSettingChangeListener;
    private final ScrollableComponent<DiffLocation<?, ?>> fScrollableComponent;
    private final ChangeNotifier<LocationPath> fCurrentLocationNotifier;

    public CurrentDifferenceScrollListener(
            final LinkScrollBarsSetting linkScrollBarsSetting,
            final ScrollableComponent<DiffLocation<?, ?>> scrollableComponent,
            final ChangeNotifier<LocationPath> currentLocationNotifier
    ) {
        this.fLinkScrollBarsSetting = linkScrollBarsSetting;
        this.fScrollableComponent = scrollableComponent;
        this.fCurrentLocationNotifier = currentLocationNotifier;
        // Held in a field so that dispose can remove the same listener instance.
        fLinkScrollBarsSettingChangeListener = new LinkScrollBarsSetting.ChangeListener() {
            @Override
            public void settingChanged() {
                final DiffLocation<?, ?> lastTreeLocation = LocationUtils.getLastTreeLocation(fCurrentLocationNotifier);
                // A null last tree location leaves nothing to scroll to, so the scroll is skipped.
                if (lastTreeLocation != null) {
                    fScrollableComponent.scrollToVisible(lastTreeLocation);
                }
            }
        };
        this.fLinkScrollBarsSetting.addListener(fLinkScrollBarsSettingChangeListener);
    }

    /**
     * Performs the same lookup and scroll as the setting listener, triggered here by a change in
     * the current location.
     */
    @Override
    public void changed() {
        final DiffLocation<?, ?> lastTreeLocation = LocationUtils.getLastTreeLocation(fCurrentLocationNotifier);
        if (lastTreeLocation != null) {
            fScrollableComponent.scrollToVisible(lastTreeLocation);
        }
    }

    @Override
    public void dispose() {
        // Removes only the setting listener; this class never subscribes itself to
        // fCurrentLocationNotifier.
        fLinkScrollBarsSetting.removeListener(fLinkScrollBarsSettingChangeListener);
    }

}
