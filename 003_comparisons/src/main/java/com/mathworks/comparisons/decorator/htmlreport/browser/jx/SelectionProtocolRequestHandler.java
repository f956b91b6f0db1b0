/*
 * Turns "selection" custom-protocol requests into SelectionChanged events. The command is "<id>"
 * or "<id>@merged". A difference counts as selected unless the id is the literal text "null". For
 * example, "null" gives (false, false), while "d7@merged" gives (true, true).
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.jx;

import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.SelectionChanged;
import com.mathworks.html.BrowserRequest;
import com.mathworks.html.CustomProtocolRequestHandler;
import com.mathworks.html.CustomProtocolUrl;

class SelectionProtocolRequestHandler extends CustomProtocolRequestHandler {
    private static final String PROTOCOL = "selection";
    private final EventHandler<SelectionChanged> fSelectionListener;

    SelectionProtocolRequestHandler(EventHandler<SelectionChanged> selectionChangeListener) {
        super(PROTOCOL);
        fSelectionListener = selectionChangeListener;
    }

    @Override
    protected void handleMatchedRequest(BrowserRequest browserRequest, CustomProtocolUrl customProtocolUrl) {
        final String command = customProtocolUrl.getCommand();
        // Only the exact lowercase id "null" means nothing is selected; an empty id still counts
        // as selected.
        final boolean isDiffSelected = !"null".equals(extractId(command));
        final boolean isMerged = extractIsMerged(command);
        final SelectionChanged request = new SelectionChanged(isDiffSelected, isMerged);
        fSelectionListener.handle(request);
    }

    private String extractId(String command) {
        final int indexOfAtSymbol = command.indexOf('@');
        // With no '@', the whole command is the id.
        if (indexOfAtSymbol < 0) {
            return command;
        }
        return command.substring(0, indexOfAtSymbol);
    }

    private boolean extractIsMerged(String command) {
        int indexOfAtSymbol = command.indexOf('@');
        // This uses the same pre-increment trick as the id parsing, and the short-circuit skips
        // the substring when '@' is absent. Only the exact, case-sensitive suffix "merged" yields
        // true.
        return ++indexOfAtSymbol > 0 && "merged".equals(command.substring(indexOfAtSymbol));
    }

}
