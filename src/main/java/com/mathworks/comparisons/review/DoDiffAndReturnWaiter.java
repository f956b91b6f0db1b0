package com.mathworks.comparisons.review;

import com.mathworks.comparisons.review.util.ReviewDiffUtils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * This class starts a comparison in a new thread using FutureTask semantics. Once a result is obtained from the
 * comparison, this class can be queried for the result once the comparison is complete.
 */
public class DoDiffAndReturnWaiter {

    private final FutureTask<String> fRunComparisonTask;

    /**
     * Creates a DoDiffAndReturnWaiter object that will start a comparison between two files.
     * @param filePath1 The path to the left file to compare.
     * @param filePath2 The path to the right file to compare.
     */
    public DoDiffAndReturnWaiter(final String filePath1, final String filePath2) {
        // The files are resolved inside call(), so all work, including any failure, happens on the
        // thread that runs the task.
        this.fRunComparisonTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {

                final File leftFile = new File(filePath1);
                final File rightFile = new File(filePath2);

                return ReviewDiffUtils.createBinaryDiffString(leftFile, rightFile);
            }
        });
    }

    /**
     * Creates a DoDiffAndReturnWaiter object that will run a comparison using a callable.
     * @param comparisonCallable A callable that obtains the result of a comparison, once called.
     */
    public DoDiffAndReturnWaiter(Callable<String> comparisonCallable) {
        this.fRunComparisonTask = new FutureTask<>(comparisonCallable);
    }

    /**
     * @return The result of the given comparison. Waits for the comparison to finish if it hasn't yet.
     */
    public String getComparisonResult() throws Throwable {
        try {
            // Blocks until the task has run. If startComparison was never called and nothing else
            // runs the task, this waits indefinitely.
            return fRunComparisonTask.get();
        } catch (ExecutionException e) {
            // Rethrows the comparison's own exception instead of the ExecutionException wrapper.
            throw e.getCause();
        }
    }

    /**
     * @return Whether the comparison has finished.
     */
    public boolean isFinished() {
        return fRunComparisonTask.isDone();
    }

    /**
     * Starts the comparison in a new thread.
     */
    public void startComparison() {
        // Each call creates a new thread, but a FutureTask runs its callable at most once, so a
        // second call does no work.
        new Thread(fRunComparisonTask).start();
    }
}
