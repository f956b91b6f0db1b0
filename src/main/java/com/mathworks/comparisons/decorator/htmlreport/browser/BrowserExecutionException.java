package com.mathworks.comparisons.decorator.htmlreport.browser;

/**
 * Exception to be thrown to indicate an issue when executing a script in a {@link EmbeddedHTMLBrowser}.
 */
public class BrowserExecutionException extends RuntimeException {
    
    public BrowserExecutionException(final String message){
        // Suppression and stack traces are disabled, so the exception carries only its message.
        super(message, null, false, false);
    }
}
