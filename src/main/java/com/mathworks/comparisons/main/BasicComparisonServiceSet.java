/*
 * Holds the logger, the worker pool and the progress controller of one comparison. The logger is
 * created first because the pool's rejection handler writes to it. dispose interrupts and drops
 * pool work, waits for the threads, and only then disposes the logger, so an interrupt during the
 * wait can still be logged.
 */
package com.mathworks.comparisons.main;

import com.mathworks.comparisons.log.ComparisonLoggerFactory;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.threads.RejectedTaskLogger;
import com.mathworks.toolbox.shared.computils.progress.BasicProgressController;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.threads.WrappingExecutorService;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Simple implementation of {@link ComparisonServiceSet}. Uses a cached pool of daemon threads
 * fed through a {@link SynchronousQueue}.
 */
public class BasicComparisonServiceSet implements ComparisonServiceSet {
    /**
     * Level.ALL lets every message through, from FINE upward.
     */
    public static final Level DEFAULT_LOG_LEVEL = Level.ALL;

    private final Logger fLogger;

    private final ExecutorService fExecutorService;
    private final ProgressController fProgressController = new BasicProgressController();

    public BasicComparisonServiceSet(File tempDir) {
        fLogger = ComparisonLoggerFactory.getInstance().create(DEFAULT_LOG_LEVEL, tempDir);
        fExecutorService = createExecutorService();
    }

    private ExecutorService createExecutorService() {
        // With no core threads, no upper bound and a SynchronousQueue, each task goes straight to
        // an idle thread or to a new one, and threads idle for 60 seconds exit. Since the pool
        // never runs out of threads, rejections reaching the logger come from submits after
        // shutdown.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("Comparison Executor");
                thread.setDaemon(true);
                return thread;
            }
        }, new RejectedTaskLogger(fLogger));

        return new WrappingExecutorService(executorService);
    }

    @Override
    public ExecutorService getExecutorService() {
        return fExecutorService;
    }

    @Override
    public ProgressController getProgressController() {
        return fProgressController;
    }



    @Override
    public void dispose() {
        // shutdownNow interrupts running tasks, and the hand-off queue holds no waiting tasks to
        // drop.
        fExecutorService.shutdownNow();

        try {
            // The wait's result is not checked, so a pool still running after 30 minutes does not
            // stop the logger from being disposed.
            fExecutorService.awaitTermination(30, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            fLogger.log(Level.WARNING, e);
        }

        fLogger.dispose(); // dispose logger last
    }

    @Override
    public Logger getLogger() {
        return fLogger;
    }
}
