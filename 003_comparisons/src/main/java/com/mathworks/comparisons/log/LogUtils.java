/*
 * Sends exceptions from background work to a comparison Logger, choosing the level from the
 * executor's state. Interrupts and rejected tasks are logged at FINE once the executor is shut
 * down, because they are then expected, and at WARNING otherwise. logFutureException attaches a
 * callback so that only a failed future is logged, at WARNING.
 */
package com.mathworks.comparisons.log;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;

public class LogUtils {
    private LogUtils() { }

    public static void logInterrupt(InterruptedException ex,
                                    ExecutorService executor,
                                    Logger logger) {
        logger.log(getExceptionLevel(executor), ex);
    }

    public static void log(RejectedExecutionException ex,
                           ExecutorService executor,
                           Logger logger) {
        logger.log(getExceptionLevel(executor), ex);
    }

    /**
     * The level depends only on isShutdown(), so the same exception is logged at FINE during close
     * and at WARNING while the executor still accepts work.
     */
    private static Level getExceptionLevel(ExecutorService executor) {
        Level level;

        if (executor.isShutdown()) {
            // expected at close
            level = Level.FINE;
        } else {
            level = Level.WARNING;
        }

        return level;
    }

    public static <T> void logFutureException(ListenableFuture<T> future, final Logger logger) {
        Futures.addCallback(future, new FutureCallback<T>() {

            @Override
            public void onSuccess(T result) {

            }

            @Override
            public void onFailure(Throwable t) {
                logger.log(Level.WARNING, t);
            }

        });
    }
}
