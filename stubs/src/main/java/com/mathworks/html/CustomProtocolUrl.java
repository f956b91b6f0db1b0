// Stand-in for the host's custom-protocol URL: "protocol:command" split into its parts.
package com.mathworks.html;

public class CustomProtocolUrl {
    private final String fProtocol;
    private final String fCommand;

    public CustomProtocolUrl(String url) {
        int colon = url.indexOf(':');
        fProtocol = colon < 0 ? "" : url.substring(0, colon);
        fCommand = url.substring(colon + 1);
    }

    public String getProtocol() {
        return fProtocol;
    }

    public String getCommand() {
        return fCommand;
    }
}
