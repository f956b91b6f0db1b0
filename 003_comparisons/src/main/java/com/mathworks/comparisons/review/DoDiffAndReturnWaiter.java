/*
 * Runs a string-returning comparison on a separate thread through a FutureTask, so the caller can
 * poll or wait for it. The caller builds it, calls startComparison once, then polls isFinished or
 * blocks in getComparisonResult, which rethrows the task's own exception instead of the
 * ExecutionException wrapper.
 */
package com.mathworks.comparisons.review;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class DoDiffAndReturnWaiter {
    private final FutureTask<String> fRunComparisonTask;
    
    public DoDiffAndReturnWaiter(final String filePath1, final String filePath2) {
        Callable<String> runComparisonInBackground = new Callable<String>() {
            @Override
            public String call() throws Exception {
                File file1 = new File(filePath1);
                File file2 = new File(filePath2);
                
                return ReviewDiffUtils.createBinaryDiffString(file1, file2);
            }
        };
        
        fRunComparisonTask = new FutureTask<String>(runComparisonInBackground);
    }
    
    public DoDiffAndReturnWaiter(Callable<String> callable) {
        fRunComparisonTask = new FutureTask<String>(callable);
    }
    
    public String getComparisonResult() throws Throwable {
        try {
            // Blocks until the task finishes; called before startComparison it waits indefinitely,
            // as nothing else runs the task.
            return fRunComparisonTask.get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }
    
    public boolean isFinished() {
        return fRunComparisonTask.isDone();
    }
    
    public void startComparison() {
        new Thread(fRunComparisonTask).start();
    }

}
