package com.mathworks.comparisons.gui.scrolling;

import javax.swing.BoundedRangeModel;

/**
 * Reads and sets a scroll bar's position as a ratio of its scrollable range: 0 at the start, 1 at
 * the end. Scroll bars of different lengths are linked through this ratio.
 */
public class ScrollWindowPosition {
    private final BoundedRangeModel fModel;

    public ScrollWindowPosition(BoundedRangeModel model) {
        fModel = model;
    }

    /**
     * @return a value from 0 to 1, or 0 when everything is in view.
     */
    public double getScrollRatio() {
        int range = getScrollableRange();
        return range <= 0 ? 0 : (double) (fModel.getValue() - fModel.getMinimum()) / range;
    }

    public void setScrollRatio(double ratio) {
        double bounded = Math.max(0, Math.min(1, ratio));
        fModel.setValue(fModel.getMinimum() + (int) Math.round(bounded * Math.max(0, getScrollableRange())));
    }

    private int getScrollableRange() {
        return fModel.getMaximum() - fModel.getMinimum() - fModel.getExtent();
    }
}
