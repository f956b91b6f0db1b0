// Stand-in for the host's engine: the pending result of a request.
package com.mathworks.mvm.exec;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureResult<T> implements Future<T> {
    private final CompletableFuture<T> fResult = new CompletableFuture<>();

    FutureResult() {
    }

    void complete(T value) {
        fResult.complete(value);
    }

    void fail(Exception engineError) {
        fResult.completeExceptionally(new MvmExecutionException(engineError));
    }

    /** Runs the task once the result is there (at once if it is), on the thread that completes it. */
    public void runWhenDone(Runnable task) {
        fResult.whenComplete((value, error) -> task.run());
    }

    @Override
    public T get() throws InterruptedException, MvmExecutionException {
        try {
            return fResult.get();
        } catch (ExecutionException e) {
            throw (MvmExecutionException) e.getCause();
        } catch (CancellationException e) {
            throw new MvmCancellationException(e.getMessage());
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, MvmExecutionException, TimeoutException {
        try {
            return fResult.get(timeout, unit);
        } catch (ExecutionException e) {
            throw (MvmExecutionException) e.getCause();
        } catch (CancellationException e) {
            throw new MvmCancellationException(e.getMessage());
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return fResult.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return fResult.isCancelled();
    }

    @Override
    public boolean isDone() {
        return fResult.isDone();
    }
}
