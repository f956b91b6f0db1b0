// Stand-in for the host's utility library: tasks given while one waits to start are combined into it,
// so a burst of tasks runs as one, in the order given.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.concurrent.Executor;

public class CoalescingExecutor<T extends Runnable> {
    public interface Combiner<T> {
        T combine(T first, T second);
    }

    private final Executor fExecutor;
    private final Combiner<T> fCombiner;
    private T fWaiting;

    public CoalescingExecutor(Executor executor, Combiner<T> combiner) {
        fExecutor = executor;
        fCombiner = combiner;
    }

    public void execute(T task) {
        synchronized (this) {
            if (fWaiting != null) {
                fWaiting = fCombiner.combine(fWaiting, task);
                return;
            }
            fWaiting = task;
        }
        fExecutor.execute(() -> {
            final T toRun;
            synchronized (this) {
                toRun = fWaiting;
                fWaiting = null;
            }
            toRun.run();
        });
    }
}
