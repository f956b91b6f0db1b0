/*
 * Builds a ScriptExecuted from an executeScript reply's content map, copying the uuid and then
 * either the error or the result.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.browser.BrowserExecutionException;
import com.mathworks.comparisons.decorator.htmlreport.browser.message.MessageUtils;
import com.mathworks.comparisons.util.conversions.Convert;
import com.mathworks.messageservice.Message;

import java.util.Map;
import java.util.function.Function;

class ScriptExecutedTranslator implements Function<Message, ScriptExecuted> {
    @Override
    public ScriptExecuted apply(final Message message) {
        final Map content = MessageUtils.extract(message);

        final ScriptExecuted executed = new ScriptExecuted();
        executed.UUID = Convert.toString(content.get("uuid"));
        // The branch depends on whether the error key is present, so a reply with an error leaves
        // Result null, and its text becomes a BrowserExecutionException that toStringFuture
        // raises.
        if (content.containsKey("error")) {
            final String error = Convert.toString(content.get("error"));
            executed.Error = new BrowserExecutionException(error);
        } else {
            executed.Result = Convert.toString(content.get("result"));
        }

        return executed;
    }
}
