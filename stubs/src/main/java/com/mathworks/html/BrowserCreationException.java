// Stand-in for the host's browser-creation failure.
package com.mathworks.html;

public class BrowserCreationException extends Exception {
    public BrowserCreationException(String message) {
        super(message);
    }
}
