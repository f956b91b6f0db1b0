// Stand-in for the host's utility library: starts progress tasks and tells listeners about them.
package com.mathworks.toolbox.shared.computils.progress;

import java.util.List;

public interface ProgressController {
    MutableProgressTask startTask(ProgressTaskDefinition definition);

    /** The tasks started and not yet closed, oldest first. */
    List<ProgressTask> getTasks();

    void addProgressTaskListener(ProgressTaskListener listener);

    void removeProgressTaskListener(ProgressTaskListener listener);
}
