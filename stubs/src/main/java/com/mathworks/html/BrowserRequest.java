// Stand-in for the host's browser request: a URL the page asked to open (e.g. a clicked link).
package com.mathworks.html;

public class BrowserRequest {
    private final String fUrl;

    public BrowserRequest(String url) {
        fUrl = url;
    }

    public String getUrl() {
        return fUrl;
    }
}
