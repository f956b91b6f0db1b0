// Stand-in for the host's engine executor. Requests run in turn on one engine thread. Only these
// host functions are known: comparisons.internal.compareNoJava answers false (Java handles the
// comparison); comparisons_private answers for a text report (textdiff) the page of TextDiffPage, and
// else a plain HTML page that lists the request (the report kind and the compared files);
// comparisons.internal.text.openAndReplaceText is one of the EditorFunctions. Any other function
// fails with the engine's exception; callable requests run their Java code.
// A comparisons_private vardiff request is answered by VariableDiff from the BaseWorkspace values.
package com.mathworks.mvm.exec;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MatlabExecutor {
    private static final String SOURCE_NAME_PROPERTY = "com.mathworks.comparisons.source.property.CSPropertyAbsoluteName";
    private static final String SOURCE_LOCATION_PROPERTY = "com.mathworks.comparisons.source.property.CSPropertyReadableLocation";

    private final ExecutorService fEngineThread = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "Engine stand-in");
        thread.setDaemon(true);
        return thread;
    });

    public <T> FutureFevalResult<T> submit(MatlabFevalRequest request) {
        return submit(request, DequeueMode.PPE);
    }

    @SuppressWarnings("unchecked")
    public <T> FutureFevalResult<T> submit(MatlabFevalRequest request, DequeueMode mode) {
        final FutureFevalResult<T> result = new FutureFevalResult<>();
        run(result, () -> (T) feval(request), request.getErrorWriter());
        return result;
    }

    public <T> FutureResult<T> submit(MatlabCallableRequest<T> request, DequeueMode mode) {
        final FutureResult<T> result = new FutureResult<>();
        run(result, request.getCallable(), null);
        return result;
    }

    private <T> void run(FutureResult<T> result, Callable<T> work, Writer err) {
        fEngineThread.execute(() -> {
            try {
                result.complete(work.call());
            } catch (Exception e) {
                report(err, e.getMessage());
                result.fail(e);
            }
        });
    }

    private static void report(Writer err, String message) {
        if (err != null) {
            try {
                err.write(message + System.lineSeparator());
                err.flush();
            } catch (IOException ignored) {
                // The error still reaches the caller through the result.
            }
        }
    }

    private static Object feval(MatlabFevalRequest request) throws Exception {
        switch (request.getFunction()) {
            case "comparisons.internal.compareNoJava":
                return new boolean[] {false};
            case "comparisons_private":
                if ("vardiff".equals(request.getArguments()[0])) {
                    return VariableDiff.compare(request.getArguments());
                }
                return reportPage(request.getArguments());
            case "comparisons.internal.text.openAndReplaceText":
                EditorFunctions.run(request.getFunction(), request.getArguments());
                return null;
            default:
                throw new Exception("Undefined function '" + request.getFunction()
                        + "': the engine stand-in runs no host functions.");
        }
    }

    /** arguments: report kind (textdiff, bindiff, matdiff, vardiff), left, right, then options. */
    private static String reportPage(Object[] arguments) {
        final String kind = arguments.length > 0 ? String.valueOf(arguments[0]) : "";
        if ("textdiff".equals(kind) && arguments.length > 2) {
            return TextDiffPage.page(describe(arguments[1]), describe(arguments[2]),
                    readText(arguments[1]), readText(arguments[2]), arguments);
        }
        final StringBuilder page = new StringBuilder("<html><head><title>").append(escape(kind))
                .append("</title></head><body><h2>comparisons_private: ").append(escape(kind)).append("</h2>")
                .append("<p>The comparison engine is not part of this build. The request it was given:</p><table>");
        for (int i = 1; i < arguments.length; i++) {
            final String label = i == 1 ? "Left" : i == 2 ? "Right" : "Argument " + (i + 1);
            page.append("<tr><td><b>").append(label).append("</b></td><td>")
                    .append(escape(describe(arguments[i]))).append("</td></tr>");
        }
        page.append("</table>");
        return page.append("</body></html>").toString();
    }

    /** A source's text, read as the host engine does: from its readable location where it has one, else its absolute name. */
    private static String readText(Object source) {
        final Object location = property(source, SOURCE_LOCATION_PROPERTY);
        try {
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                    location != null ? location.toString() : describe(source))), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException | RuntimeException e) {
            return "";
        }
    }

    /** A compared source is shown by its absolute name, asked of it as the host engine would. */
    private static String describe(Object argument) {
        final Object name = property(argument, SOURCE_NAME_PROPERTY);
        return String.valueOf(name != null ? name : argument);
    }

    /** The value of a comparison source's property (named by its class), or null if it has none or is no source. */
    private static Object property(Object argument, String propertyClass) {
        if (argument == null || argument instanceof String || argument instanceof Number || argument instanceof Boolean) {
            return null;
        }
        try {
            final Object property = Class.forName(propertyClass).getMethod("getInstance").invoke(null);
            Method has = null;
            Method get = null;
            for (Method method : argument.getClass().getMethods()) {
                final Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals("hasProperty") && types.length == 1 && types[0].isInstance(property)) {
                    has = method;
                } else if (method.getName().equals("getPropertyValue") && types.length == 2 && types[1].isArray()
                        && types[0].isInstance(property)) {
                    get = method;
                }
            }
            if (has != null && get != null && Boolean.TRUE.equals(has.invoke(argument, property))) {
                return get.invoke(argument, property, Array.newInstance(get.getParameterTypes()[1].getComponentType(), 0));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Not a comparison source.
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
