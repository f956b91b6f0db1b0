package com.mathworks.comparisons.decorator.htmlreport.browser.jx;

import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.OpenFileRequest;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.html.BrowserRequest;
import com.mathworks.html.CustomProtocolRequestHandler;
import com.mathworks.html.CustomProtocolUrl;

class OpenFileProtocolRequestHandler extends CustomProtocolRequestHandler {
    private static final String PROTOCOL = "openfile";
    private final EventHandler<OpenFileRequest> fOpenFileRequestListener;

    OpenFileProtocolRequestHandler(EventHandler<OpenFileRequest> openFileRequestListener) {
        super(PROTOCOL);
        fOpenFileRequestListener = openFileRequestListener;
    }

    @Override
    protected void handleMatchedRequest(BrowserRequest browserRequest, CustomProtocolUrl customProtocolUrl) {
        final String command = customProtocolUrl.getCommand();
        final ComparisonSide sideToOpen = getSideToOpen(command);
        // A null result means the command carried no '@' and therefore no line.
        final Integer lineNumber = getLineNumber(command);
        final OpenFileRequest request = new OpenFileRequest(sideToOpen, lineNumber);
        fOpenFileRequestListener.handle(request);
    }

    private ComparisonSide getSideToOpen(String command) {
        // Only a command starting with "right" chooses RIGHT; anything else, including an empty
        // command, falls back to LEFT.
        return command.startsWith("right") ? TwoWayMergeChoice.RIGHT : TwoWayMergeChoice.LEFT;
    }

    private Integer getLineNumber(String command) {
        int indexOfAtSymbol = command.indexOf('@');
        Integer lineNumber = null;
        // The pre-increment turns indexOf's -1 into 0, which fails the test, and otherwise moves
        // the index just past '@'. For "right@42", 5 becomes 6 and the substring is "42". A
        // trailing '@' gives "", and new Integer then throws NumberFormatException.
        if (++indexOfAtSymbol > 0) {
            final String lineNumberStr = command.substring(indexOfAtSymbol);
            lineNumber = new Integer(lineNumberStr);
        }
        return lineNumber;
    }
}
