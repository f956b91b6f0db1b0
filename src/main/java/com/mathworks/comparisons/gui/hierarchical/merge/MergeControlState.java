package com.mathworks.comparisons.gui.hierarchical.merge;

/**
 * The value of a merge choice cell: whether its merge button shows, whether that side is the
 * chosen one, and whether the button can be used yet (false while the merge is still starting).
 */
public class MergeControlState {

    private final boolean fDisplayed;
    private final boolean fSelected;
    private final boolean fEnabled;

    public MergeControlState(boolean displayed, boolean selected) {
        this(displayed, selected, true);
    }

    public MergeControlState(boolean displayed, boolean selected, boolean enabled) {
        fDisplayed = displayed;
        fSelected = selected;
        fEnabled = enabled;
    }

    public boolean isDisplayed() {
        return fDisplayed;
    }

    public boolean isSelected() {
        return fSelected;
    }

    public boolean isEnabled() {
        return fEnabled;
    }
}
