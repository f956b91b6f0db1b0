package com.mathworks.comparisons.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared executor for work that must leave the event dispatch thread, such as starting a
 * comparison from the selection dialog. Its threads are daemons, so they never keep the JVM alive.
 */
public final class ComparisonsExecutor {

    private static final ExecutorService INSTANCE = Executors.newCachedThreadPool(runnable -> {
        final Thread lThread = new Thread(runnable, "Comparisons executor");
        lThread.setDaemon(true);
        return lThread;
    });

    private ComparisonsExecutor() { }

    public static ExecutorService getInstance() {
        return INSTANCE;
    }
}
