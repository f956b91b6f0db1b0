// Stand-in for the host's utility library: runs tasks on the Swing event dispatch thread.
package com.mathworks.toolbox.shared.computils.threads;

import java.util.concurrent.Executor;
import javax.swing.SwingUtilities;

public class EventDispatchExecutor implements Executor {
    /** Runs at once when called on the event dispatch thread, else queues the task there. */
    @Override
    public void execute(Runnable command) {
        if (SwingUtilities.isEventDispatchThread()) {
            command.run();
        } else {
            SwingUtilities.invokeLater(command);
        }
    }
}
