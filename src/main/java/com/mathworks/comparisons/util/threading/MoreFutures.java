/*
 * Helpers around Guava ListenableFuture for chaining, waiting and one-sided callbacks. The after
 * methods return a task that runs once a source future completes in any way: success, failure or
 * cancellation. await blocks with a timeout and unwraps execution failures. onSuccess and
 * onFailure attach callbacks that see only one outcome. start runs work on a fresh thread.
 * toListenableFuture bridges an MVM FutureResult into a SettableFuture and translates its
 * exceptions into Java and comparison exceptions.
 */
package com.mathworks.comparisons.util.threading;

import com.google.common.base.Throwables;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.UncheckedTimeoutException;
import com.mathworks.comparisons.util.exception.UserCancellationException;
import com.mathworks.mvm.exec.FutureResult;
import com.mathworks.mvm.exec.MvmCancellationException;
import com.mathworks.mvm.exec.MvmExecutionException;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections15.Closure;

public class MoreFutures
        implements TimedConstants {

    private MoreFutures() {
        //not to be constructed
    }

    public static <T> ListenableFuture<T> after(ListenableFuture<?> source, Callable<T> task) {
        return after(source, task, MoreExecutors.directExecutor());
    }

    public static <T> ListenableFuture<T> after(ListenableFuture<?> source, Callable<T> task, Executor executor) {
        // The task runs as a listener of source, so it fires even if source failed or was
        // cancelled, and the source's result is never passed to it.
        ListenableFutureTask<T> sink = ListenableFutureTask.create(task);
        // With the direct executor, the task runs on the thread that completes source, or at once
        // on the caller if source is already done.
        source.addListener(sink, executor);
        return sink;
    }

    public static <T> ListenableFuture<T> after(ListenableFuture<?> source, Runnable task, T result) {
        return after(source, task, result, MoreExecutors.directExecutor());
    }

    public static <T> ListenableFuture<T> after(ListenableFuture<?> source, Runnable task, T result, Executor executor) {
        // Executors.callable adapts the Runnable so the returned future yields the given result
        // once the task ends.
        return after(source, Executors.callable(task, result), executor);
    }

    public static <T> T await(Future<T> toWaitOn) {
        try {
            // The default wait is 20 seconds, and a timeout here becomes Guava's unchecked
            // UncheckedTimeoutException.
            return await(toWaitOn, DEFAULT_DURATION, DEFAULT_TIMEUNIT);
        } catch ( TimeoutException e ) {
            throw new UncheckedTimeoutException(e);
        }
    }

    public static <T> T await(Future<T> toWaitOn, long duration, TimeUnit timeunit)
            throws TimeoutException {
        try {
            return toWaitOn.get(duration, timeunit);
        } catch ( ExecutionException e ) {
            // The task's own exception is rethrown by Throwables.propagate: runtime exceptions and
            // errors unchanged, checked ones wrapped in a RuntimeException.
            throw Throwables.propagate(e.getCause());
        } catch ( InterruptedException e ) {
            // An interrupt while waiting is reported as a cancellation with the shared message,
            // and the InterruptedException is not chained.
            throw new CancellationException(CANCELLATION_MESSAGE);
        }
    }

    public static <T> void onSuccess(ListenableFuture<T> future, Closure<? super T> onSuccess) {
        onSuccess(future, onSuccess, MoreExecutors.directExecutor());
    }

    public static <T> void onSuccess(ListenableFuture<T> future, Closure<? super T> onSuccess, Executor executor) {
        // Only successful results reach the closure; OnSuccessCallback drops failures and
        // cancellation.
        Futures.addCallback(future, new OnSuccessCallback<>(onSuccess), executor);
    }

    public static void onFailure(ListenableFuture<?> future, Closure<Throwable> onFailure) {
        onFailure(future, onFailure, MoreExecutors.directExecutor());
    }

    public static void onFailure(ListenableFuture<?> future, Closure<Throwable> onFailure, Executor executor) {
        // Guava reports cancellation to onFailure as a CancellationException, so the closure sees
        // cancellations as well as errors.
        Futures.addCallback(future, new OnFailureCallback(onFailure), executor);
    }

    public static ListenableFuture<Object> start(Runnable command) {
        // Executors.callable without a result makes the future complete with null.
        return start(Executors.callable(command));
    }

    public static <T> ListenableFuture<T> start(Callable<T> command) {
        ListenableFutureTask<T> futureTask = ListenableFutureTask.create(command);
        // Each call creates a new unpooled thread that starts the task at once, and the returned
        // future completes when the task finishes.
        new Thread(futureTask).start();
        return futureTask;
    }

    public static <T> ListenableFuture<T> toListenableFuture(FutureResult<T> before) {
        SettableFuture<T> after = SettableFuture.create();
        // The callback copies the MVM outcome into after once FutureResult reports completion.
        before.runWhenDone(() -> {
            try {
                after.set(before.get());
            } catch ( MvmExecutionException e ) {
                // The MVM-side cause is used when present, so callers see the underlying error
                // instead of the wrapper.
                after.setException(null == e.getMvmCause() ? e : e.getMvmCause());
            } catch ( MvmCancellationException e ) {
                // The future fails with a UserCancellationException instead of being cancelled, so
                // isCancelled stays false and failure callbacks receive it.
                after.setException(new UserCancellationException(e));
            } catch ( InterruptedException e ) {
                after.setException(new CancellationException(CANCELLATION_MESSAGE));
            }
        });
        return after;
    }

    /**
     * Adapter that forwards only the success value to a Closure.
     */
    private static class OnSuccessCallback<T>
            implements FutureCallback<T> {

        private final Closure<? super T> fOnSuccess;

        private OnSuccessCallback(Closure<? super T> onSuccess) {
            fOnSuccess = onSuccess;
        }

        @Override
        public void onSuccess(T result) {
            fOnSuccess.execute(result);
        }

        @Override
        public void onFailure(Throwable throwable) {
            //ignore - it's success or nothing
        }
    }

    /**
     * Mirror of OnSuccessCallback that forwards every Throwable and ignores results.
     */
    private static class OnFailureCallback
            implements FutureCallback<Object> {

        private final Closure<Throwable> fOnFailure;

        private OnFailureCallback(Closure<Throwable> onFailure) {
            fOnFailure = onFailure;
        }

        @Override
        public void onSuccess(Object result) {
            //ignore - it's failure or nothing
        }

        @Override
        public void onFailure(Throwable throwable) {
            fOnFailure.execute(throwable);
        }
    }

}
