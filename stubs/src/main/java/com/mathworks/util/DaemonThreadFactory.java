// Stand-in for the host's utility: makes daemon threads with a given name.
package com.mathworks.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DaemonThreadFactory implements ThreadFactory {
    private final String fName;
    private final AtomicInteger fCount = new AtomicInteger();

    public DaemonThreadFactory(String name) {
        fName = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable, fName + "-" + fCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
