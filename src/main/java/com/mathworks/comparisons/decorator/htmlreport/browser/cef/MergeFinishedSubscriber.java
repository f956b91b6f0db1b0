/*
 * Turns messages on the prefix plus mergefinished channel into MergeFinished events for a single
 * handler. handle reads the undo and redo counts, the number of differences and whether the
 * selected difference was merged from the message's data map obtained through MessageUtils.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.logging.Level;

public class MergeFinishedSubscriber implements MessageServiceSubscriber {
    private static final String EVENT_NAME = "mergefinished";

    private static final String UNDOS_KEY = "Undos";
    private static final String REDOS_KEY = "Redos";
    private static final String NUM_DIFFERENCES_KEY = "NumDifferences";
    private static final String SELECTED_DIFF_MERGED_KEY = "SelectedDiffMerged";

    private final String fChannel;
    private final EventHandler<MergeFinished> fMergeFinishedEventHandler;

    public MergeFinishedSubscriber(final String channelPrefix, final EventHandler<MergeFinished> mergeFinishedEventHandler) {
        // With prefix /comparisons/5/ this listens on /comparisons/5/mergefinished.
        fChannel = channelPrefix + EVENT_NAME;
        fMergeFinishedEventHandler = mergeFinishedEventHandler;
    }

    @Override
    public void handle(final Message message) {
        try {
            final Map<String, Object> map = MessageUtils.extract(message);
            // A missing key, or non-map data that MessageUtils turns into an empty map, passes
            // null for that argument. A value of another type throws ClassCastException, which is
            // logged, and the handler is not called.
            final MergeFinished event = new MergeFinished((Integer) map.get(UNDOS_KEY), (Integer) map.get(REDOS_KEY), (Integer) map.get(NUM_DIFFERENCES_KEY), (Boolean) map.get(SELECTED_DIFF_MERGED_KEY));
            fMergeFinishedEventHandler.onSuccess(event);
        } catch (final ClassCastException e) {
            SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
        }
    }

    @Override
    public String getMessageChannel() {
        return fChannel;
    }
}
