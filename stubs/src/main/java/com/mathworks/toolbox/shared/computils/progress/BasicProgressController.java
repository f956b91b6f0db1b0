// Stand-in for the host's utility library: a ProgressController keeping its tasks in memory.
package com.mathworks.toolbox.shared.computils.progress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasicProgressController implements ProgressController {
    private final List<ProgressTask> fTasks = new CopyOnWriteArrayList<>();
    private final List<ProgressTaskListener> fListeners = new CopyOnWriteArrayList<>();

    @Override
    public MutableProgressTask startTask(ProgressTaskDefinition definition) {
        final Task task = new Task(definition);
        fTasks.add(task);
        for (ProgressTaskListener listener : fListeners) {
            listener.taskStarted(task);
        }
        return task;
    }

    @Override
    public List<ProgressTask> getTasks() {
        return new ArrayList<>(fTasks);
    }

    @Override
    public void addProgressTaskListener(ProgressTaskListener listener) {
        fListeners.add(listener);
    }

    @Override
    public void removeProgressTaskListener(ProgressTaskListener listener) {
        fListeners.remove(listener);
    }

    private class Task implements MutableProgressTask {
        private final ProgressTaskDefinition fDefinition;
        private volatile String fMessage;
        private volatile double fProgress;

        Task(ProgressTaskDefinition definition) {
            fDefinition = definition;
            fMessage = definition.getDescription();
        }

        @Override
        public ProgressTaskDefinition getDefinition() {
            return fDefinition;
        }

        @Override
        public String getMessage() {
            return fMessage;
        }

        @Override
        public double getProgress() {
            return fProgress;
        }

        @Override
        public void setMessage(String message) {
            fMessage = message;
            changed();
        }

        @Override
        public void setProgress(double progress) {
            fProgress = Math.max(0, Math.min(1, progress));
            changed();
        }

        private void changed() {
            if (fTasks.contains(this)) {
                for (ProgressTaskListener listener : fListeners) {
                    listener.stateChanged(this);
                }
            }
        }

        @Override
        public void close() {
            if (fTasks.remove(this)) {
                for (ProgressTaskListener listener : fListeners) {
                    listener.taskFinished(this);
                }
            }
        }
    }
}
