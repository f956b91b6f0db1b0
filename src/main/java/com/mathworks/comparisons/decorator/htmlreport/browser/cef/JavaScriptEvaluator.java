/*
 * Runs scripts in the report page by publishing them on the report's execute send channel. Each
 * caller's expression is wrapped at construction by formatFEval, which sends its value back under
 * the caller's UUID. run then wraps that text again with formatEval under a fresh UUID and waits
 * for the page to answer done. Combiner concatenates two wrapped texts, so several callers'
 * scripts can go out in one message and still answer each caller separately.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.toolbox.shared.computils.threads.CoalescingExecutor;

import java.util.logging.Level;

class JavaScriptEvaluator implements Runnable {
    private final CEFEmbeddedBrowser fEmbeddedBrowser;
    private final Logger fLogger;
    private final String fExpression;

    private JavaScriptEvaluator(final String expression,
                                final CEFEmbeddedBrowser embeddedBrowser,
                                final Logger logger) {
        fExpression = expression;
        fEmbeddedBrowser = embeddedBrowser;
        fLogger = logger;
    }

    JavaScriptEvaluator(final JavaScriptExpression expression,
                        final CEFEmbeddedBrowser embeddedBrowser,
                        final Logger logger) {
        // Example: the expression 1+1 becomes a self-calling function that sends result "2" under
        // the caller's UUID.
        this(formatFEval(expression), embeddedBrowser, logger);
    }

    @Override
    public void run() {
        final JavaScriptExpression expression = new JavaScriptExpression(fExpression);
        try (AsyncResponse response = AsyncResponse.forScriptExecution(expression, fEmbeddedBrowser)) {
            final String evalScript = formatEval(expression);
            final String channel = fEmbeddedBrowser.fChannelProvider.getChannel("execute", ReportChannelProvider.SEND);
            fEmbeddedBrowser.fMessageService.publish(channel, evalScript);
            // Blocks the executor's single thread until the done reply, so the next batch is not
            // published before this one is answered; failures are logged, not rethrown.
            MoreFutures.await(response.getFuture());
        } catch (final Throwable error) {
            fLogger.log(Level.WARNING, error);
        }
    }

    /**
     * The expression sits inside parentheses, so it must be a JavaScript expression rather than
     * statements; the loose == undefined test also turns null into an empty string.
     */
    private static String formatFEval(final JavaScriptExpression expression) {
        // Split over several lines for readability; the resulting script is a single line
        return asFunction(String.format(
            "var uuid = \"%s\";" +
            "try {" +
            "    var result = (%s);" +
            "    result = result == undefined ? \"\" : result; " +
                    "" +
            "    result = typeof result === 'string' ? result : result.toString();" +
            "    sendMessage(\"executeScript\", { \"uuid\": uuid, \"result\": result });" +
            "} catch (ex) {" +
            "    sendMessage(\"executeScript\", { \"uuid\": uuid, \"error\": ex.toString() });" +
            "}",
            expression.fUUID, expression.fExpression));
    }

    private static String formatEval(final JavaScriptExpression expression) {
        // Split over several lines for readability; the resulting script is a single line
        return asFunction(String.format(
            "var uuid = \"%s\";" +
            "try {" +
            "    %s" +
            "    sendMessage(\"executeScript\", { \"uuid\": uuid, \"result\": \"done\" });" +
            "} catch (ex) {" +
            "    sendMessage(\"executeScript\", { \"uuid\": uuid, \"error\": ex.toString() });" +
            "}",
            expression.fUUID, expression.fExpression));
    }

    private static String asFunction(final String body) {
        // The body ends with a semicolon inside the function and the call is followed by one, so
        // two wrapped scripts can be joined directly.
        return String.format("(function() { %s; })();", body);
    }

    static class Combiner implements CoalescingExecutor.Combiner<JavaScriptEvaluator> {
        @Override
        public JavaScriptEvaluator combine(final JavaScriptEvaluator first, final JavaScriptEvaluator second) {
            // Keeps the second evaluator's browser and logger and drops the first's.
            return new JavaScriptEvaluator((first.fExpression + second.fExpression), second.fEmbeddedBrowser, second.fLogger);
        }
    }
}
