/*
 * Provides static helpers that hand out Swing actions for an HTML comparison report. Standard
 * browser actions such as save as, find, print, copy and view source are looked up in the embedded
 * browser's basic actions. Refresh and swap sides are new default actions bound to an event
 * dispatcher and the shared comparisons executor. Next and previous are script actions that call
 * functions on the report page.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.actionid.ActionIDNext;
import com.mathworks.comparisons.decorator.actionid.ActionIDPrevious;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.impl.DefaultRefreshAction;
import com.mathworks.comparisons.decorator.impl.DefaultSwapSidesAction;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.util.ComparisonsExecutor;
import com.mathworks.html.StandardHtmlActionId;

import javax.swing.Action;

public class HTMLActionManager {

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private HTMLActionManager() {}

    public static Action getSaveAs(final EmbeddedHTMLBrowser aHTMLBrowser) {
        // The entry stored for the standard id is cast to a Swing Action, so it must be one.
        return (Action)aHTMLBrowser.getActions().getBasicActions().get(StandardHtmlActionId.SAVE_AS);
    }

    public static Action getRefresh(final ComparisonEventDispatcher aEventDispatcher) {
        // Each call creates a new action, so two calls give separate instances with separate
        // enabled states.
        return new DefaultRefreshAction(aEventDispatcher, ComparisonsExecutor.getInstance());
    }

    public static Action getSwapSides(final ComparisonEventDispatcher aEventDispatcher) {
        return new DefaultSwapSidesAction(aEventDispatcher, ComparisonsExecutor.getInstance());
    }

    public static Action getFind(final EmbeddedHTMLBrowser aHTMLBrowser) {
        return (Action)aHTMLBrowser.getActions().getBasicActions().get(StandardHtmlActionId.FIND);
    }

    public static Action getPrint(final EmbeddedHTMLBrowser aHTMLBrowser) {
        return (Action)aHTMLBrowser.getActions().getBasicActions().get(StandardHtmlActionId.PRINT);
    }

    public static Action getCopy(final EmbeddedHTMLBrowser aHTMLBrowser) {
        return (Action)aHTMLBrowser.getActions().getBasicActions().get(StandardHtmlActionId.COPY);
    }

    public static Action getViewSource(final EmbeddedHTMLBrowser aHTMLBrowser) {
        return (Action)aHTMLBrowser.getActions().getBasicActions().get(StandardHtmlActionId.VIEW_SOURCE);
    }

    public static Action getNext(final EmbeddedHTMLBrowser aHTMLBrowser) {
        // Runs the page's goNext() function, so the loaded report must define it.
        return new JavaScriptAction(ActionIDNext.getInstance(), aHTMLBrowser, "goNext()");
    }

    public static Action getPrevious(final EmbeddedHTMLBrowser aHTMLBrowser) {
        // Runs goPrevious() in the same way that getNext runs goNext().
        return new JavaScriptAction(ActionIDPrevious.getInstance(), aHTMLBrowser, "goPrevious()");
    }
}
