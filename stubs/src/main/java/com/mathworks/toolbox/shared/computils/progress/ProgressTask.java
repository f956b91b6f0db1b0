// Stand-in for the host's utility library: a running task as its watchers see it.
package com.mathworks.toolbox.shared.computils.progress;

public interface ProgressTask {
    ProgressTaskDefinition getDefinition();

    String getMessage();

    /** Fraction done, 0 to 1. */
    double getProgress();
}
