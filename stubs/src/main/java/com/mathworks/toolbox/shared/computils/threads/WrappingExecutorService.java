// Stand-in for the host's utility library: an ExecutorService that hands all work to another one.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class WrappingExecutorService extends AbstractExecutorService {
    private final ExecutorService fDelegate;

    public WrappingExecutorService(ExecutorService delegate) {
        fDelegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        fDelegate.execute(command);
    }

    @Override
    public void shutdown() {
        fDelegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return fDelegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return fDelegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return fDelegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return fDelegate.awaitTermination(timeout, unit);
    }
}
