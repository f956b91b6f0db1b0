/*
 * Handles tasks that a ThreadPoolExecutor rejects by logging them instead of throwing, so the
 * submitting caller continues and the task is dropped.
 */
package com.mathworks.comparisons.util.threads;

import com.mathworks.comparisons.log.LogUtils;
import com.mathworks.comparisons.log.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class RejectedTaskLogger implements RejectedExecutionHandler {
    private final Logger fLogger;
    
    public RejectedTaskLogger(Logger logger) { this.fLogger = logger; }
    
    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        // The exception is only built as the logged payload, naming both the task and the
        // executor, and is not thrown from this method.
        LogUtils.log(new RejectedExecutionException("Task " + task.toString() + " discarded from executor "
                + executor.toString()), executor, fLogger);
    }
    
}
