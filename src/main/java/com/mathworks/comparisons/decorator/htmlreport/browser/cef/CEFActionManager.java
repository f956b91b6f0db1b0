/*
 * Supplies the toolbar actions for a report shown in a CEFEmbeddedBrowser. Each getter builds a
 * new Action on every call rather than caching one. Save-as, find, print, next and previous act on
 * the browser passed to the constructor, while refresh and swap sides need only the given event
 * dispatcher and run on the shared ComparisonsExecutor.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.actionid.ActionIDNext;
import com.mathworks.comparisons.decorator.actionid.ActionIDPrevious;
import com.mathworks.comparisons.decorator.htmlreport.SaveAsHTMLAction;
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLActionManager;
import com.mathworks.comparisons.decorator.impl.AbstractComparisonAction;
import com.mathworks.comparisons.decorator.impl.DefaultRefreshAction;
import com.mathworks.comparisons.decorator.impl.DefaultSwapSidesAction;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.util.ComparisonsExecutor;
import com.mathworks.mlwidgets.html.NavigableLightweightBrowserBasicHtmlActions;
import com.mathworks.mlwidgets.html.NavigableLightweightBrowserFindPanelHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Provides implementation of the operations that can be performed in an HTML browser used for displaying
 * a report when it is embedded within a {@link CEFEmbeddedBrowser}.
 */
public final class CEFActionManager implements HTMLActionManager {
    private final CEFEmbeddedBrowser fCEFEmbeddedBrowser;
    private final UIServiceSet fUIServiceSet;

    public CEFActionManager(final CEFEmbeddedBrowser cefEmbeddedBrowser, final UIServiceSet uiServiceSet){
        fCEFEmbeddedBrowser = cefEmbeddedBrowser;
        fUIServiceSet = uiServiceSet;
    }

    @Override
    public Action getSaveAs(){
        // Binds the save dialog and the saveAs script to this browser and its UI services.
        return new SaveAsHTMLAction(fCEFEmbeddedBrowser, fUIServiceSet);
    }

    @Override
    public Action getRefresh(final ComparisonEventDispatcher eventDispatcher){
        return new DefaultRefreshAction(eventDispatcher, ComparisonsExecutor.getInstance());
    }

    @Override
    public Action getSwapSides(final ComparisonEventDispatcher eventDispatcher){
        return new DefaultSwapSidesAction(eventDispatcher, ComparisonsExecutor.getInstance());
    }

    @Override
    public Action getFind(){
        // The browser view serves as the find panel holder, so the find bar is placed along the
        // top of the view.
        return NavigableLightweightBrowserBasicHtmlActions.getFindAction(
                NavigableLightweightBrowserFindPanelHandler.getFindPanelHandler(
                        fCEFEmbeddedBrowser.getLightweightBrowser(), fCEFEmbeddedBrowser.getBrowserView()));
    }

    @Override
    public Action getPrint(){
        return new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent ignored) {
                // The script runs asynchronously and its future is not awaited, so the action
                // returns at once and the page's print() does the printing.
                fCEFEmbeddedBrowser.executeScript("print()");
            }
        };
    }

    @Override
    public Action getCopy(){
        return new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent ignored) {
                // no-op
            }
        };
    }

    @Override
    public Action getNext(){
        // Unlike print, next and previous carry action IDs through AbstractComparisonAction; each
        // call only runs the page's goNext() function without waiting for its result.
        return new AbstractComparisonAction(ActionIDNext.getInstance()) {
            @Override
            public void actionPerformed(final ActionEvent ignored) {
                fCEFEmbeddedBrowser.executeScript("goNext()");
            }
        };
    }

    @Override
    public Action getPrevious(){
        return new AbstractComparisonAction(ActionIDPrevious.getInstance()) {
            @Override
            public void actionPerformed(final ActionEvent ignored) {
                fCEFEmbeddedBrowser.executeScript("goPrevious()");
            }
        };
    }
}
