// Stand-in for the host's utility library: a task that may throw a checked exception.
package com.mathworks.toolbox.shared.computils;

public interface ExceptionThrowingRunnable {
    void run() throws Exception;
}
