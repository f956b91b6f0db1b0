/*
 * Wraps the HTML component that shows a comparison report. At construction it picks either the
 * component factory or an adapter over ComparisonHTMLRenderer, based on a static flag. A
 * page-changed listener marks the report as ready, and callers read that through isInitialized or
 * override it with setReportIsReady. Scripts can be run synchronously by blocking on a latch until
 * the browser returns a result or a timeout passes. The class also installs popup menus on
 * whichever browser type is wrapped, and writes simple HTML fragments into a callback provider.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.PopupMenuProvider;
import com.mathworks.html.ContextMenuTargetData;
import com.mathworks.html.HtmlActions;
import com.mathworks.html.HtmlCallbackProvider;
import com.mathworks.html.HtmlComponent;
import com.mathworks.html.HtmlComponentWrapper;
import com.mathworks.html.HtmlContextMenuBuilder;
import com.mathworks.html.HtmlDataListener;
import com.mathworks.html.PageChangedEvent;
import com.mathworks.html.PageChangedListener;
import com.mathworks.mlwidgets.html.BrowserInfo;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mlwidgets.html.HtmlComponentAdapter;
import com.mathworks.mlwidgets.html.HtmlComponentFactory;
import com.mathworks.mlwidgets.html.HtmlConversionUtils;
import com.mathworks.mlwidgets.html.MJHtmlPanel;

import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPopupMenu;

public class ComparisonHtmlComponent extends HtmlComponentWrapper<HtmlComponent> {

    /**
     * Set to true by the page-changed listener once a non-null event arrives. It is atomic, so
     * threads other than the one firing events can read and write it.
     */
    private final AtomicBoolean fReportIsReady = new AtomicBoolean(false);
    private final BrowserInfo fBrowserInfo;
    /**
     * Static and shared by every instance. It is read only in createHtmlComponent, so changing it
     * affects components built afterwards but not existing ones.
     */
    private static final AtomicBoolean USE_JX_BROWSER = new AtomicBoolean(true);

    public ComparisonHtmlComponent() {
        // The wrapped component must exist before the super call, so it is created in a static
        // helper that uses no instance state.
        super(createHtmlComponent());
        fBrowserInfo = BrowserInfo.forHtmlComponent(getWrappedComponent());
        addPageChangedListener(new PageChangedListener() {
            @Override
            public void pageChanged(final PageChangedEvent aE) {
                if (aE != null) {
                    fReportIsReady.set(true);
                }
            }
        });
    }

    /**
     * Takes effect only for components constructed after this call.
     */
    public static void useJxBrowser(final boolean aValue) {
        USE_JX_BROWSER.set(aValue);
    }

    public HtmlComponent getHtmlComponent() {
        return getWrappedComponent();
    }

    public String executeScriptWithReturn(final String aScript) {
        // A limit of Integer.MAX_VALUE seconds makes the wait effectively unbounded.
        return executeScriptWithReturn(aScript, Integer.MAX_VALUE);
    }

    /**
     * Blocks the calling thread until the listener delivers data or the wait runs out. On a
     * timeout the result is null, because the reference starts as null. An interrupt is rethrown
     * as IllegalStateException.
     */
    public String executeScriptWithReturn(final String aScript, final int aMaxWaitTimeInSeconds) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> returnValue = new AtomicReference<String>(null);
        executeScript(aScript, new HtmlDataListener<String>() {
            public void dataRetrieved(final String aT) {
                returnValue.set(aT);
                latch.countDown();
            }
        });
        try {
            latch.await(aMaxWaitTimeInSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return returnValue.get();
    }

    public void setReportIsReady(final boolean aReportIsReady) {
        fReportIsReady.set(aReportIsReady);
    }

    public boolean isInitialized() {
        return fReportIsReady.get();
    }

    /**
     * A null provider leaves the current menu setup unchanged. On an MJHtmlPanel, the installed
     * builder ignores the clicked target and asks the provider for a menu each time one is built.
     * On an HTML renderer, the provider is passed on only when the renderer is a
     * ComparisonHTMLRenderer, which is what the non-factory branch creates.
     */
    public void setPopupMenuProvider(final PopupMenuProvider aPopupProvider) {
        if (aPopupProvider != null) {
            HtmlConversionUtils.visitBrowser(getHtmlComponent(), new HtmlConversionUtils.BrowserVisitor() {
                @Override
                public void visitMJHtmlPanel(final MJHtmlPanel aMjHtmlPanel) {
                    aMjHtmlPanel.setHtmlContextMenuBuilder(new HtmlContextMenuBuilder() {
                        @Override
                        public JPopupMenu buildContextMenu(final HtmlActions aHtmlActions, final ContextMenuTargetData aContextMenuTargetData) {
                            return aPopupProvider.createPopupMenu();
                        }
                    });
                }
                
                @Override
                public void visitHTMLRenderer(final HTMLRenderer aHtmlRenderer) {
                    if (aHtmlRenderer instanceof ComparisonHTMLRenderer) {
                        ((ComparisonHTMLRenderer)aHtmlRenderer).setPopupMenuProvider(aPopupProvider);
                    }
                }
            });
        }
    }

    /**
     * The text comes from the BrowserInfo captured at construction for the wrapped component.
     */
    public String getBrowserVersion() {
        return fBrowserInfo.toString();
    }

    /**
     * Builds a complete XHTML document that declares UTF-8. The title and body are inserted as
     * given, so any markup in them is rendered rather than escaped.
     */
    public static void showHtmlFragment(HtmlCallbackProvider aProvider, final String aMessageHtml, final String aTitle) {
        final Charset charset = Charset.forName("UTF-8");
        final String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset.toString() + "\"/>\n" +
                "<title>" + aTitle + "</title></head>\n" +
                "<body>" + aMessageHtml + "</body></html>";
        aProvider.setHtmlText(html);
    }

    /**
     * Reads the static flag, so the choice depends on the last useJxBrowser call made before
     * construction.
     */
    private static HtmlComponent createHtmlComponent() {
        if (USE_JX_BROWSER.get()) {
            return HtmlComponentFactory.buildHtmlComponent();
        } else {
            return new HtmlComponentAdapter(new ComparisonHTMLRenderer());
        }
    }
}
