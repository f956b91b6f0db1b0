/*
 * A comparison action that runs one fixed script in the embedded browser each time it fires. The
 * event is ignored, and the script's result is discarded.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.ComparisonActionID;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.impl.AbstractComparisonAction;

import java.awt.event.ActionEvent;

public class JavaScriptAction extends AbstractComparisonAction {

    private final String fScript;
    /**
     * Marked transient, so it is left out if the action is serialized.
     */
    private final transient EmbeddedHTMLBrowser fHTMLBrowser;

    public JavaScriptAction(final ComparisonActionID actionID,
                            final EmbeddedHTMLBrowser htmlBrowser,
                            final String script) {
        super(actionID);
        fScript = script;
        fHTMLBrowser = htmlBrowser;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The returned value is discarded. Nothing here checks the browser for null, so the
        // browser must be set whenever the action fires.
        fHTMLBrowser.executeScript(fScript);
    }

}
