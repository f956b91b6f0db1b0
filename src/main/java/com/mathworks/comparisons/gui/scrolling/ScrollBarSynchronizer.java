package com.mathworks.comparisons.gui.scrolling;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.SideFocusTracker;
import com.mathworks.util.Disposable;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import javax.swing.JScrollBar;

/**
 * Keeps the registered scroll bars at the same scroll ratio while scroll bar linking is enabled.
 */
public class ScrollBarSynchronizer implements Disposable {
    private final Map<JScrollBar, ScrollWindowPosition> fJScrollBars;
    private final Map<ComparisonSide, JScrollBar>  fScrollBarSides;
    private final SideFocusTracker fSideWithFocus;
    private final LinkScrollBarsSetting fLinkScrollBarsSetting;
    private final LinkScrollBarsSetting.ChangeListener fScrollBarSettingChangeListener;
    private final AtomicBoolean fEnableListeners;
    private final Supplier<Collection<ComparisonSide>> fGetNonNullSides;

    public ScrollBarSynchronizer(LinkScrollBarsSetting linkScrollBarsSetting,
                                 SideFocusTracker sideFocusTracker,
                                 Supplier<Collection<ComparisonSide>> getNonNullSides) {
        fEnableListeners = new AtomicBoolean(true);
        fJScrollBars = new HashMap<>();
        fScrollBarSides = new HashMap<>();
        fLinkScrollBarsSetting = linkScrollBarsSetting;
        fSideWithFocus = sideFocusTracker;
        fGetNonNullSides = getNonNullSides;
        fScrollBarSettingChangeListener = new LinkScrollBarsSetting.ChangeListener() {
            @Override
            public void settingChanged() {
                // Setting changes are ignored until a scroll bar is registered, since there would
                // be no scroll bar to read a ratio from.
                if (fJScrollBars.keySet().iterator().hasNext()) {
                    synchronizeAllScrollBarValues();
                }
            }
        };
        fLinkScrollBarsSetting.addListener(fScrollBarSettingChangeListener);
    }

    public void addScrollBar(final JScrollBar scrollBar, ComparisonSide side) {
        fJScrollBars.put(scrollBar, new ScrollWindowPosition(scrollBar.getModel()));
        fScrollBarSides.put(side, scrollBar);
        scrollBar.addAdjustmentListener(new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                //noinspection AutoUnboxing
                if (fLinkScrollBarsSetting.getLinkScrollBars() && fEnableListeners.get()) {
                    // The bar that moved is the source; its ratio is copied to every other
                    // registered bar.
                    setOtherScrollBarValues(scrollBar);
                }
            }
        });
    }

    private void setOtherScrollBarValues(JScrollBar sourceScrollBar) {
        double newRatio = fJScrollBars.get(sourceScrollBar).getScrollRatio();
        for (Map.Entry<JScrollBar, ScrollWindowPosition> scrollBarEntry : fJScrollBars.entrySet()) {
            if (!scrollBarEntry.getKey().equals(sourceScrollBar)) {
                setScrollRatioNoListeners(scrollBarEntry.getValue(), newRatio);
            }
        }
    }

    private void synchronizeAllScrollBarValues() {
        // The focused side, or the first available side, provides the ratio for all others.
        JScrollBar sourceScrollBar = fScrollBarSides.get(getSideToSyncTo());
        if (sourceScrollBar == null) {
            return;
        }
        final double newRatio = fJScrollBars.get(sourceScrollBar).getScrollRatio();
        for (Map.Entry<JScrollBar, ScrollWindowPosition> scrollBarEntry : fJScrollBars.entrySet()) {
            if (!scrollBarEntry.getKey().equals(sourceScrollBar)) {
                setScrollRatioNoListeners(scrollBarEntry.getValue(), newRatio);
            }
        }
    }

    /**
     * If no side is available, the focused side is returned even if it has no scroll bar.
     */
    private ComparisonSide getSideToSyncTo() {
        Collection<ComparisonSide> sides = fGetNonNullSides.get();
        final ComparisonSide currentSide = fSideWithFocus.getCurrentSide();
        // If the focused side is not one of the available sides, just pick the first available one.
        if ((!sides.contains(currentSide)) && (!sides.isEmpty())) {
            return sides.iterator().next();
        } else {
            return currentSide;
        }
    }

    private void setScrollRatioNoListeners(ScrollWindowPosition scrollWindowPosition,
                                           double newRatio) {
        // Listeners are off while setting, so the adjustment events this causes do not start
        // another round of synchronizing from the bar being set.
        boolean wasEnabled = fEnableListeners.getAndSet(false);
        try {
            scrollWindowPosition.setScrollRatio(newRatio);
        } finally {
            // The earlier state is restored even on an exception, so a synchronization during
            // disable() leaves the listeners disabled.
            fEnableListeners.set(wasEnabled);
        }
    }

    /**
     * Disable the scroll bar adjustment listeners, so that scrolling one scroll bar no longer
     * moves the others.
     *
     * @return Whether the listeners were enabled before this call
     */
    public boolean disable() {
        // Returns the previous state so the caller can decide whether to re-enable.
        return fEnableListeners.getAndSet(false);
    }

    public void enable() {
        fEnableListeners.set(true);
    }

    /**
     * Re-run the synchronization to match all scroll bars to the focused side's scroll bar if
     * linking is on, and re-enable the listeners to synchronize.
     */
    public void reSync() {
        //noinspection AutoUnboxing
        if (fLinkScrollBarsSetting.getLinkScrollBars()) {
            synchronizeAllScrollBarValues();
        }
        // Listeners are re-enabled even when linking is off.
        fEnableListeners.set(true);
    }

    @Override
    public void dispose() {
        // Only the setting listener is removed; the adjustment listeners stay on the scroll bars.
        fLinkScrollBarsSetting.removeListener(fScrollBarSettingChangeListener);
    }
}
