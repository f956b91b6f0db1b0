// Stand-in for the host's browser-kind dispatch: tells a visitor whether a component is a panel or a bare renderer.
package com.mathworks.mlwidgets.html;

import com.mathworks.html.HtmlComponent;
import com.mathworks.html.HtmlComponentWrapper;

public final class HtmlConversionUtils {
    public interface BrowserVisitor {
        void visitMJHtmlPanel(MJHtmlPanel panel);

        void visitHTMLRenderer(HTMLRenderer renderer);
    }

    private HtmlConversionUtils() {
    }

    /** Wrappers are looked through; other kinds of component are not visited. */
    public static void visitBrowser(HtmlComponent component, BrowserVisitor visitor) {
        HtmlComponent inner = component;
        while (inner instanceof HtmlComponentWrapper) {
            inner = ((HtmlComponentWrapper<?>) inner).getWrappedComponent();
        }
        if (inner instanceof HtmlComponentAdapter) {
            visitor.visitHTMLRenderer(((HtmlComponentAdapter) inner).getRenderer());
        } else if (inner instanceof MJHtmlPanel) {
            visitor.visitMJHtmlPanel((MJHtmlPanel) inner);
        }
    }
}
