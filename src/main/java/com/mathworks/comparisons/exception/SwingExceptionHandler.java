package com.mathworks.comparisons.exception;

import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.toolbox.shared.computils.exceptions.ErrorDialog;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Class intended for use in handling exceptions that surface during a users Swing actions.  This can be used by components
 * to handle their exceptions in a standard manner, like by invoking {@link SwingExceptionHandler#handle(Exception)}.
 * <p>
 * === Strategies ===
 * As part of that handling, an exception may be reported to the user in various ways. These various ways are controlled by
 * setting the {@link SwingExceptionHandler} to a different implementation of {@link Handler} via
 * {@link SwingExceptionHandler#setExceptionHandler(Handler)}, which returns the previous handler. By default,
 * exceptions are reported with an error dialog.
 * </p>
 */
public class SwingExceptionHandler {
    /**
     * Read on every report and swapped by setExceptionHandler, so a handler installed from one
     * thread is seen by reports on any other.
     */
    public static AtomicReference<Handler> EXCEPTION_HANDLER = new AtomicReference<Handler>(
            new ShowingErrorDialogHandler());

    private SwingExceptionHandler() {
    }

    /**
     * Only the message goes on, shown over the desktop main frame; the Handler never receives the
     * throwable itself.
     */
    public static void handleException(Throwable exception) {
        handle(exception.getMessage());
    }

    /**
     * Uses the localized message, unlike handleException, which takes getMessage.
     */
    public static void handle(Throwable throwable, Component parent) {
        handle(throwable.getLocalizedMessage(), parent);
    }

    /**
     * The Exception overloads hand the exception itself to the Handler; the default handler then
     * reduces it to getMessage.
     */
    public static void handle(Exception exception) {
        handle(exception, getDefaultParent());
    }

    public static void handle(Exception exception, Component parent) {
        EXCEPTION_HANDLER.get().handle(exception, parent);
    }

    public static void handle(String s) {
        handle(s, getDefaultParent());
    }

    public static void handle(String s, Component parent) {
        EXCEPTION_HANDLER.get().handle(s, parent);
    }

    private static Component getDefaultParent() {
        return MatlabDesktopServices.getDesktop().getMainFrame();
    }

    public static class ShowingErrorDialogHandler implements Handler {

        @Override
        public void handle(Exception exception, Component parent) {
            handle(exception.getMessage(), parent);
        }

        @Override
        public void handle(String message, Component parent) {
            showErrorDialogOnEdt(message, parent);
        }
    }

    public interface Handler {
        void handle(Exception exception, Component parent);

        void handle(String string, Component parent);
    }

    private static void showErrorDialogOnEdt(final String message, final Component parent) {
        // The dialog is created on the event dispatch thread. invokeAndWait cannot be called from
        // that thread, so the dialog is shown directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            showErrorDialog(message, parent);
        } else {
            try {
                // Blocks the calling thread until the dialog code has run. Neither interruption
                // nor an exception from the dialog reaches the caller.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        showErrorDialog(message, parent);
                    }
                });
            } catch (InterruptedException ignore) {
            } catch (InvocationTargetException ignore) {
            }
        }
    }

    private static void showErrorDialog(String exceptionMessage, Component parent) {
        // A null message, which getMessage may return, is shown as empty text.
        ErrorDialog errorDialog = new ErrorDialog(exceptionMessage == null ? "" : exceptionMessage, parent);
        errorDialog.setWrapping(true);
        errorDialog.show();
    }

    /**
     * Returns the previous handler so a caller can put it back afterwards.
     */
    public static Handler setExceptionHandler(Handler handler) {
        return EXCEPTION_HANDLER.getAndSet(handler);
    }
}
