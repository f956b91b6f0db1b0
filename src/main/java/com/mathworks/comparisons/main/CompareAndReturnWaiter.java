/*
 * Wraps one comparison in a FutureTask so that it runs on its own thread while the caller polls or
 * blocks for the resulting driver. startComparison has to run before getComparisonResult, or get
 * waits on a task that never starts.
 */
package com.mathworks.comparisons.main;

import com.mathworks.comparisons.param.ComparisonParameterSet;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A convenience class that runs a comparison on a separate thread
 * through a FutureTask.
 */
public class CompareAndReturnWaiter {
    private final FutureTask<ComparisonDriver> fRunComparisonTask;

	public CompareAndReturnWaiter(final String filePath1, final String filePath2,
                                  final ComparisonParameterSet comparisonParameterSet) {
        // The paths become File objects only when the task runs, on the worker thread.
        fRunComparisonTask = new FutureTask<ComparisonDriver>(new Callable<ComparisonDriver> () {
            public ComparisonDriver call() throws Exception {
                return ComparisonUtilities.runComparison(new File(filePath1), new File(filePath2), comparisonParameterSet);
            } });
    }

    public CompareAndReturnWaiter(Callable<ComparisonDriver> callable) {
        fRunComparisonTask = new FutureTask<ComparisonDriver>(callable);
    }

    public ComparisonDriver getComparisonResult() throws Throwable {
        try {
            return fRunComparisonTask.get();
        } catch (ExecutionException e) {
            // Unwraps the failure so callers see the comparison's own exception;
            // InterruptedException is not caught and propagates as is.
            throw e.getCause();
        }
    }

    public boolean isFinished() {
        return fRunComparisonTask.isDone();
    }

    public void startComparison() {
        // Each call starts a new thread, but a FutureTask runs only once, so later threads return
        // without comparing again.
        Thread t = new Thread(fRunComparisonTask);
        t.start();
    }
}
