// Stand-in for the host's utility library: runs an update on the event dispatch thread on any task event.
package com.mathworks.toolbox.shared.computils.progress.widgets;

import com.mathworks.toolbox.shared.computils.progress.ProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskListener;

import javax.swing.SwingUtilities;

class ProgressListenerAdapter implements ProgressTaskListener {
    private final Runnable fUpdate;

    ProgressListenerAdapter(Runnable update) {
        fUpdate = update;
    }

    void update() {
        SwingUtilities.invokeLater(fUpdate);
    }

    @Override
    public void taskStarted(ProgressTask task) {
        update();
    }

    @Override
    public void stateChanged(ProgressTask task) {
        update();
    }

    @Override
    public void taskCancelled(ProgressTask task) {
        update();
    }

    @Override
    public void taskFinished(ProgressTask task) {
        update();
    }
}
