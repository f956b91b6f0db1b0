package com.mathworks.comparisons.decorator.htmlreport.browser;

import com.mathworks.comparisons.event.ComparisonEventDispatcher;

import javax.swing.Action;

/**
 * An {@code HTMLActionManager} provides the {@link Action} instances used with an HTML comparison report
 * being displayed within an embedded HTML browser.
 */
public interface HTMLActionManager {
    /**
     * In the CEF implementation each getter builds a new Action per call.
     */
    Action getSaveAs();
    /**
     * Refresh and swap sides need the comparison's dispatcher; the other actions need only the
     * browser.
     */
    Action getRefresh(final ComparisonEventDispatcher eventDispatcher);
    Action getSwapSides(final ComparisonEventDispatcher eventDispatcher);
    Action getFind();
    Action getPrint();
    Action getCopy();
    Action getNext();
    Action getPrevious();
}
