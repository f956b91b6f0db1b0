// Stand-in for the host's custom-protocol handler: takes over requests whose URL uses its protocol.
package com.mathworks.html;

public abstract class CustomProtocolRequestHandler implements RequestHandler {
    private final String fProtocol;

    protected CustomProtocolRequestHandler(String protocol) {
        fProtocol = protocol;
    }

    @Override
    public boolean handleRequest(BrowserRequest request) {
        String url = request.getUrl();
        if (url == null || !url.regionMatches(true, 0, fProtocol + ":", 0, fProtocol.length() + 1)) {
            return false;
        }
        handleMatchedRequest(request, new CustomProtocolUrl(url));
        return true;
    }

    protected abstract void handleMatchedRequest(BrowserRequest request, CustomProtocolUrl url);
}
