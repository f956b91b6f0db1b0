// Stand-in for the host's utility library: runs updates one at a time on another executor; of the
// updates given while one runs, only the newest runs next.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.concurrent.Executor;

public class UpdateExecutor implements Executor {
    private final Executor fExecutor;
    private Runnable fNext;
    private boolean fRunning;

    public UpdateExecutor(Executor executor) {
        fExecutor = executor;
    }

    @Override
    public void execute(Runnable update) {
        synchronized (this) {
            fNext = update;
            if (fRunning) {
                return;
            }
            fRunning = true;
        }
        fExecutor.execute(this::drain);
    }

    private void drain() {
        Runnable update;
        while ((update = takeNext()) != null) {
            try {
                update.run();
            } catch (RuntimeException e) {
                final Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
            }
        }
    }

    private synchronized Runnable takeNext() {
        final Runnable next = fNext;
        fNext = null;
        fRunning = next != null;
        return next;
    }
}
