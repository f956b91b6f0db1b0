// Stand-in for the host's utility library: a running task as its owner updates and ends it.
package com.mathworks.toolbox.shared.computils.progress;

public interface MutableProgressTask extends ProgressTask, AutoCloseable {
    void setMessage(String message);

    void setProgress(double progress);

    /** Ends the task; a second call does nothing. */
    @Override
    void close();
}
