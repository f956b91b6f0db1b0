// Stand-in for the host's request handler: may take over a URL the page asked to open.
package com.mathworks.html;

public interface RequestHandler {
    /** Returns true if the request was handled, so the page does not navigate. */
    boolean handleRequest(BrowserRequest request);
}
