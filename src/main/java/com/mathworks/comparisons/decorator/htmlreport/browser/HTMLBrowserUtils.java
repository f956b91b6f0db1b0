/*
 * Builds the CEF-based embedded browser that displays HTML comparison reports, and reports that
 * this framework is the one in use.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser;

import com.mathworks.comparisons.decorator.htmlreport.browser.cef.CEFEmbeddedBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.cef.ReportChannelProvider;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.html.BrowserCreationException;
import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.mlwidgets.html.LightweightBrowserBuilder;

/**
 * Utility class that constructs the embedded HTML browser.
 */
public class HTMLBrowserUtils {
    public static final String DEFAULT_NAME = "HtmlComponent";

    public static EmbeddedHTMLBrowser createBrowser(final UIServiceSet uiServiceSet) {
            try {
                // The connector service is ensured on first; the browser is then wired to the
                // message service, a new report channel provider, a default lightweight browser
                // and the given UI services.
                Connector.ensureServiceOn();
                return new CEFEmbeddedBrowser(MessageServiceFactory.getMessageService(), 
                                              new ReportChannelProvider(),
                                              LightweightBrowserBuilder.buildDefaultBrowser(),
                                              uiServiceSet);
            } catch (BrowserCreationException e) {
                // Callers only ever see an unchecked IllegalStateException: a browser build
                // failure gets its own message, and any other exception is wrapped unchanged.
                throw new IllegalStateException("Failed to build default LightweightBrowser", e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
    }

    /**
     * @return Returns if the Chromium Embedded Framework is used; always true
     */
    public static boolean useChromiumEmbeddedFramework() {
        // The result is a constant; nothing is read from configuration.
        return true;
    }

    /**
     * @param framework    ignored
     * @return  always true
     */
    public static boolean useChromiumEmbeddedFramework(boolean framework) {
        // Delegates to the no-argument form, so the argument never affects the result.
        return useChromiumEmbeddedFramework();
    }
}
