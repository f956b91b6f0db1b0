/*
 * Turns a merge-finished message from the report into a MergeFinished event. MessageUtils.extract
 * yields the message's content map, and the undo count, redo count, difference count and whether
 * the selected difference was merged are read from it by key and converted with Convert. The keys
 * must match the names the page sends, including case.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.browser.message.MessageUtils;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.comparisons.util.conversions.Convert;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.function.Function;

public final class MergeFinishedTranslator implements Function<Message, MergeFinished> {
    private static final String UNDOS_KEY = "Undos";
    private static final String REDOS_KEY = "Redos";
    private static final String NUM_DIFFERENCES_KEY = "NumDifferences";
    private static final String SELECTED_DIFF_MERGED_KEY = "SelectedDiffMerged";

    @Override
    public MergeFinished apply(final Message message) {
        final Map content = MessageUtils.extract(message);
        return new MergeFinished(Convert.toInteger(content.get(UNDOS_KEY)),
                                 Convert.toInteger(content.get(REDOS_KEY)),
                                 Convert.toInteger(content.get(NUM_DIFFERENCES_KEY)),
                                 Convert.toBoolean(content.get(SELECTED_DIFF_MERGED_KEY)));
    }
}
