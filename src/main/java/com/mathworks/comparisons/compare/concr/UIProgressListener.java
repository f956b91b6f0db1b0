/*
 * Turns comparison start and finish events into a progress task on a ProgressController. A started
 * event opens a task from the stored definition and keeps it in an atomic reference, and a
 * finished event takes that task out and closes it. Any other event is ignored.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.data.CEventDataComparisonFinished;
import com.mathworks.comparisons.event.data.CEventDataComparisonStarted;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Listener to produce a user-interface progress display.
 */
public class UIProgressListener extends ComparisonEventAdapter {

    /**
     * Holds the task opened by the most recent started event, or null once a finished event has
     * taken it.
     */
    private final AtomicReference<MutableProgressTask> fProgressTask = new AtomicReference<MutableProgressTask>(null);

    private final ProgressController fProgressController;

    private final ProgressTaskDefinition fTaskDefinition;

    public UIProgressListener(final ProgressController progressController, final ProgressTaskDefinition taskDefinition)
    {
        fProgressController = progressController;
        fTaskDefinition = taskDefinition;
    }

    /**
     * Handles a reported comparison event by starting or finishing a progress task, depending on the event details.
     * @param comparisonEvent detailed information about the comparison event
     */
    @Override public void processEvent(final ComparisonEvent comparisonEvent)
    {
        final Object progress = comparisonEvent.getEventData();

        if (progress.equals(CEventDataComparisonStarted.getInstance())) {
            fProgressTask.set(fProgressController.startTask(fTaskDefinition));
        } else if (progress.equals(CEventDataComparisonFinished.getInstance())) {
            // getAndSet(null) takes the task and clears the reference in one step, so two finished
            // events cannot both close the same task; a finish with no prior start finds null and
            // does nothing.
            final MutableProgressTask progressTask = fProgressTask.getAndSet(null);
            if (progressTask != null) {
                progressTask.close();
            }
        }
    }

}
