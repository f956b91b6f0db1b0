/*
 * Turns "merge" custom-protocol requests into MergeFinished events for one handler. The command
 * has the form "<undo>@<redo>#<total>$<flag>". For example, "3@1#10$true" gives undo 3, redo 1,
 * merge operations 10 − 3 = 7, and selectedNodeMerged true. Parsing relies on the markers being
 * present and in this order.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.jx;

import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.html.BrowserRequest;
import com.mathworks.html.CustomProtocolRequestHandler;
import com.mathworks.html.CustomProtocolUrl;

class MergeActionNotificationProtocolRequestHandler extends CustomProtocolRequestHandler {
    private static final String PROTOCOL = "merge";
    private final EventHandler<MergeFinished> fMergeEventHandler;

    MergeActionNotificationProtocolRequestHandler(EventHandler<MergeFinished> eventHandler) {
        super(PROTOCOL);
        fMergeEventHandler = eventHandler;
    }

    @Override
    protected void handleMatchedRequest(BrowserRequest browserRequest, CustomProtocolUrl customProtocolUrl) {
        final String command = customProtocolUrl.getCommand();
        // Undo is parsed before the merge count because the merge count is derived from it.
        final int availableUndoOperations = extractNumUndoOperations(command);
        final int availableRedoOperations = extractNumRedoOperations(command);
        final int availableMergeOperations = determineNumAvailableMergeOperations(command, availableUndoOperations);
        final boolean selectedNodeMerged = extractSelectedNodeMergedValue(command);
        fMergeEventHandler.handle(new MergeFinished(availableUndoOperations, availableRedoOperations,
                availableMergeOperations, selectedNodeMerged));
    }

    private int extractNumUndoOperations(String command) {
        // Takes the digits before the first '@'. Without an '@', substring(0, -1) throws
        // StringIndexOutOfBoundsException, and non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        final String undoOperations = command.substring(0, command.indexOf('@'));
        return Integer.valueOf(undoOperations);
    }

    private int extractNumRedoOperations(String command) {
        // Takes the text between the first '@' and the first '#'. For "3@1#10$true" this is "1".
        final String redoOperations = command.substring(command.indexOf('@') + 1, command.indexOf('#'));
        return Integer.valueOf(redoOperations);
    }

    private int determineNumAvailableMergeOperations(String command, int undoOperations) {
        // The command carries a total count, and the available count is that total minus undo.
        // With "#10$" and undo 3, this returns 7; nothing stops the result from going negative.
        final String allMergeOperations = command.substring(command.indexOf('#') + 1, command.indexOf('$'));
        return Integer.valueOf(allMergeOperations) - undoOperations;
    }

    private boolean extractSelectedNodeMergedValue(String command) {
        // Boolean.parseBoolean returns true only for "true" in any letter case and never throws.
        // Every other suffix, including an empty one, yields false.
        final String mergeAvailable = command.substring(command.indexOf('$') + 1);
        return Boolean.parseBoolean(mergeAvailable);
    }

}
