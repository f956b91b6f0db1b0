/*
 * Static helpers that log executor and future failures through the comparisons Logger.
 * Interruptions and rejected tasks are logged at FINE once the executor is shut down and at
 * WARNING otherwise, because a shutdown executor rejecting work is a normal end state.
 * logFutureException attaches a failure callback, so only a failed future produces a log entry, at
 * WARNING.
 */
package com.mathworks.comparisons.log;

import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.util.threading.MoreFutures;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;

import org.apache.commons.collections15.Closure;

public class LogUtils {
    private LogUtils() {
        // Do nothing.
    }

    public static void logInterrupt(InterruptedException interruption, ExecutorService threadExecutorService, Logger logger) {
        logger.log(getExceptionLevel(threadExecutorService), interruption);
    }

    public static void log(RejectedExecutionException exception, ExecutorService executorService, Logger logger) {
        logger.log(getExceptionLevel(executorService), exception);
    }

    private static Level getExceptionLevel(ExecutorService executorService) {
        final Level level;
        // A shut-down executor rejects new tasks, so these events are expected after shutdown and
        // are logged quietly.
        if (executorService.isShutdown()) {
            level = Level.FINE;
        } else {
            level = Level.WARNING;
        }
        return level;
    }

    public static <T> void logFutureException(ListenableFuture<T> future, final Logger logger) {
        // Registers the callback without blocking; a successful future logs nothing.
        MoreFutures.onFailure(future, new Closure<Throwable>() {
            @Override
            public void execute(Throwable throwable) {
                logger.log(Level.WARNING, throwable);
            }
        });
    }

}
