// Stand-in for the host's utility library: thread helpers.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import javax.swing.SwingUtilities;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Runs the callable on the event dispatch thread and waits for its result. */
    public static <T> T callOnEDT(Callable<T> callable) throws InterruptedException, ExecutionException {
        final FutureTask<T> task = new FutureTask<>(callable);
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
        return task.get();
    }
}
