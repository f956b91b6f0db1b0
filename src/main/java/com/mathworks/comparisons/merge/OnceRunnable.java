package com.mathworks.comparisons.merge;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs its delegate on the first call only, whichever thread makes it.
 */
public class OnceRunnable implements Runnable {

    private final Runnable fDelegate;
    private final AtomicBoolean fHasRun = new AtomicBoolean(false);

    public OnceRunnable(Runnable delegate) {
        fDelegate = delegate;
    }

    @Override
    public void run() {
        if (fHasRun.compareAndSet(false, true)) {
            fDelegate.run();
        }
    }
}
