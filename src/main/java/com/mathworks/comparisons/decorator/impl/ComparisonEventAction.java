/*
 * Serves as the base for report actions that, when performed, pass the dispatcher one event
 * carrying fixed event data. The dispatch runs as a task on the supplied executor, so it leaves
 * the caller's thread unless that executor runs tasks inline.
 */
package com.mathworks.comparisons.decorator.impl;

import com.mathworks.comparisons.decorator.ComparisonActionID;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventData;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;

import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;

/**
 * A report action that fires one comparison event on an executor, off the event dispatch thread.
 */
abstract class ComparisonEventAction extends AbstractComparisonAction {

    private final ComparisonEventDispatcher fDispatcher;
    private final Executor fExecutor;
    private final ComparisonEventData fEventData;

    ComparisonEventAction(final ComparisonActionID actionID,
                          final ComparisonEventData eventData,
                          final ComparisonEventDispatcher dispatcher,
                          final Executor executor) {
        super(actionID);
        fEventData = eventData;
        fDispatcher = dispatcher;
        fExecutor = executor;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The event is created inside the task, once per performance, with this action as its
        // source; every firing shares the same event data object.
        fExecutor.execute(() -> fDispatcher.fireComparisonEvent(new ComparisonEvent(this, fEventData)));
    }
}
