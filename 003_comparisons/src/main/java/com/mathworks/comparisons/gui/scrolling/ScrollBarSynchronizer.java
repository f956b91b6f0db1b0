package com.mathworks.comparisons.gui.scrolling;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.gui.hierarchical.SideFocusTracker;
import com.mathworks.util.Disposable;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JScrollBar;

/**
 * Synchronizes scroll bars (scroll bar thumbs, that is ) under given circumstances. Registering scroll bars to be
 * synchronized is done using {@link #addScrollBar(javax.swing.JScrollBar, com.mathworks.comparisons.difference.ComparisonSide)};
 * whether they are actually synchronized is determined by the
 * {@link com.mathworks.comparisons.gui.scrolling.LinkScrollBarsSetting} value. Synchronization disabled with
 * {@link #disable()} can be enabled again using {@link #reSync()}.
 */
public class ScrollBarSynchronizer implements Disposable {
    /**
     * Maps each registered bar to the position wrapper used to read and set its ratio.
     */
    private final Map<JScrollBar, ScrollWindowPosition> fJScrollBars = new HashMap<>();
    /**
     * Maps a side to its bar. Registering the same side again replaces the bar here.
     */
    private final Map<ComparisonSide, JScrollBar> fScrollBarSides = new HashMap<>();
    private final SideFocusTracker fSideWithFocus;
    private final LinkScrollBarsSetting fLinkScrollBarsSetting;
    private final LinkScrollBarsSetting.ChangeListener fScrollBarSettingChangeListener;
    /**
     * Shared by every bar's listener. It is false while this class moves bars itself, so those
     * moves do not echo back, and false after disable().
     */
    private final AtomicBoolean fEnableListeners = new AtomicBoolean(true);

    /**
     * Create scroll bar synchronizer which is ready to work with however many scroll bars it's given.
     *
     * @param linkScrollBarsSetting LinkScrollBarsSetting instance that allows for checking whether synchronization
     *                              should even happen. Listens for changes to the setting and does synchronization
     *                              when the value changes.
     * @param sideWithFocus SideFocusTracker instance used to determine which side should be used as the authority when
     *                      resynchronizing.
     */
    public ScrollBarSynchronizer(LinkScrollBarsSetting linkScrollBarsSetting, SideFocusTracker sideWithFocus) {
        fLinkScrollBarsSetting = linkScrollBarsSetting;
        fSideWithFocus = sideWithFocus;
        fScrollBarSettingChangeListener = new LinkScrollBarsSetting.ChangeListener() {
            @Override public void settingChanged() {
                // Skips synchronization when no bar is registered, because picking the source side
                // would then fail on an empty map. This runs on every change of the setting.
                if (fJScrollBars.keySet().iterator().hasNext()) {
                    synchronizeAllScrollBarValues();
                }
            }
        };
        fLinkScrollBarsSetting.addListener(fScrollBarSettingChangeListener);
    }

    /**
     * Registers a scroll bar to be synchronized with the other scroll bars registered to this instance.
     */
    public void addScrollBar(final JScrollBar scrollBar, ComparisonSide side) {
        fJScrollBars.put(scrollBar, new ScrollWindowPosition(scrollBar.getModel()));
        fScrollBarSides.put(side, scrollBar);
        scrollBar.addAdjustmentListener(new AdjustmentListener() {
            @Override public void adjustmentValueChanged(AdjustmentEvent event) {
                // Propagates only when linking is on and propagation has not been suppressed.
                if (fLinkScrollBarsSetting.getLinkScrollBars() && fEnableListeners.get()) {
                    setOtherScrollBarValues(scrollBar);
                }
            }
        });
    }

    private void setOtherScrollBarValues(JScrollBar sourceScrollBar) {
        // Bars are aligned by scroll ratio, not by raw value.
        double scrollRatio = fJScrollBars.get(sourceScrollBar).getScrollRatio();
        for (Map.Entry<JScrollBar, ScrollWindowPosition> entry : fJScrollBars.entrySet()) {
            if (!entry.getKey().equals(sourceScrollBar)) {
                setScrollRatioNoListeners(entry.getValue(), scrollRatio);
            }
        }
    }

    private void synchronizeAllScrollBarValues() {
        // The source bar belongs to the focused side if there is one. Otherwise it is the first
        // side in HashMap order, which is unspecified.
        JScrollBar sourceScrollBar = fScrollBarSides.get(getSideToSyncTo());
        double scrollRatio = fJScrollBars.get(sourceScrollBar).getScrollRatio();
        for (Map.Entry<JScrollBar, ScrollWindowPosition> entry : fJScrollBars.entrySet()) {
            if (!entry.getKey().equals(sourceScrollBar)) {
                setScrollRatioNoListeners(entry.getValue(), scrollRatio);
            }
        }
    }

    private ComparisonSide getSideToSyncTo() {
        ComparisonSide editorSide;
        editorSide = fSideWithFocus.getSideWithFocus();
        if (editorSide != null) {
            return editorSide;
        }

        // Throws NoSuchElementException when no side is registered.
        return fScrollBarSides.keySet().iterator().next();
    }

    private void setScrollRatioNoListeners(ScrollWindowPosition scrollBarWindowPosition, double scrollRatio) {
        // Setting a ratio fires adjustment events on the target bar. Clearing the flag stops those
        // events from calling back into setOtherScrollBarValues. The finally block restores the
        // flag to the value it had before, so a disable() stays in effect.
        boolean previous = fEnableListeners.getAndSet(false);
        try {
            scrollBarWindowPosition.setScrollRatio(scrollRatio);
        } finally {
            fEnableListeners.set(previous);
        }
    }

    /**
     * Disables synchronization of scroll bars.
     *
     * @return whether synchronization was enabled before being disabled.
     */
    public boolean disable() {
        // Returns the previous state, so a caller can restore it with enable() only if it was on.
        return fEnableListeners.getAndSet(false);
    }

    /**
     * Enables synchronization of scroll bars; does not cause re-synchronization however.
     */
    public void enable() {
        fEnableListeners.set(true);
    }

    /**
     * Enables synchronization of scroll bars and forces it to occur if linking is on.
     */
    public void reSync() {
        // Needs at least one registered bar when linking is on. Re-enabling happens after the bars
        // are aligned.
        if (fLinkScrollBarsSetting.getLinkScrollBars()) {
            synchronizeAllScrollBarValues();
        }
        fEnableListeners.set(true);
    }

    @Override public void dispose() {
        // Only the setting listener is detached. The adjustment listeners stay on the bars.
        fLinkScrollBarsSetting.removeListener(fScrollBarSettingChangeListener);
    }
}
