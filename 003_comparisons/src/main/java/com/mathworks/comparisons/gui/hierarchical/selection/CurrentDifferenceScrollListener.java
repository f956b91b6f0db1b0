package com.mathworks.comparisons.gui.hierarchical.selection;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.scrolling.LinkScrollBarsSetting;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.util.Disposable;

/**
 * Whenever the current difference changes, it should trigger the scrolling component to scroll to show it.
 */
public class CurrentDifferenceScrollListener<S, T extends Difference<S>> implements ChangeNotifier.ChangeListener, Disposable {

    private final LinkScrollBarsSetting fLinkScrollBarsSetting;
    private final ScrollableComponent<T> fScrollableComponent;
    private final ChangeNotifier<T> fCurrentDifferenceNotifier;
    private final LinkScrollBarsSetting.ChangeListener fLinkScrollBarsSettingChangeListener;

    /**
     * Initialize with LinkScrollBarsSetting.
     *
     * @param linkScrollBarsSetting the setting for whether the scroll bars are linked
     * @param scrollableComponent the component to trigger scrolling
     * @param currentDiffNotifier the notifier that holds the current difference information
     */
    public CurrentDifferenceScrollListener(LinkScrollBarsSetting linkScrollBarsSetting, ScrollableComponent<T> scrollableComponent, ChangeNotifier<T> currentDiffNotifier) {
        // Only the link-scroll-bars setting listener is registered here. Registering this object
        // with the current-difference notifier is left to the caller.
        fLinkScrollBarsSetting = linkScrollBarsSetting;
        fScrollableComponent = scrollableComponent;
        fCurrentDifferenceNotifier = currentDiffNotifier;
        // Toggling scroll-bar linking re-scrolls to the current difference so it stays visible
        // under the new scrolling mode. When there is no current difference, nothing happens.
        fLinkScrollBarsSettingChangeListener = new LinkScrollBarsSetting.ChangeListener() {
            @Override
            public void settingChanged() {
                T currentDiff = fCurrentDifferenceNotifier.get();
                if (currentDiff != null) {
                    fScrollableComponent.scrollToVisible(currentDiff);
                }
            }
        };
        fLinkScrollBarsSetting.addListener(fLinkScrollBarsSettingChangeListener);
    }

    /**
     * Notifies the view component to scroll to make the current difference visible.
     */
    @Override
    public void changed() {
        // A change to no current difference (null) leaves the scroll position unchanged.
        T currentDiff = fCurrentDifferenceNotifier.get();
        if (currentDiff != null) {
            fScrollableComponent.scrollToVisible(currentDiff);
        }
    }

    @Override
    public void dispose() {
        fLinkScrollBarsSetting.removeListener(fLinkScrollBarsSettingChangeListener);
    }
}
