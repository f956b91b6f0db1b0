// Stand-in for the host's page callback contract: set a page's text and run scripts in it.
package com.mathworks.html;

public interface HtmlCallbackProvider {
    void setHtmlText(String html);

    void executeScript(String script);

    void executeScript(String script, HtmlDataListener<String> listener);

    /** True once a page or text has been shown. */
    boolean isInitialized();
}
