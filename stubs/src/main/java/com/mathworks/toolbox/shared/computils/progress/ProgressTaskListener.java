// Stand-in for the host's utility library: told when tasks of a ProgressController start, change and end.
package com.mathworks.toolbox.shared.computils.progress;

public interface ProgressTaskListener {
    void taskStarted(ProgressTask task);

    void stateChanged(ProgressTask task);

    void taskCancelled(ProgressTask task);

    void taskFinished(ProgressTask task);
}
