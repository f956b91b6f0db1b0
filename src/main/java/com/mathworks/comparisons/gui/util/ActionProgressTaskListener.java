/*
 * Disables actions while any foreground progress task is running and re-enables them once the last
 * one ends. Started foreground tasks are added to a list, and cancelled or finished ones are
 * removed from it. The enabled flag is pushed to the notifier on the Swing event thread.
 * Background tasks never change the flag.
 */
package com.mathworks.comparisons.gui.util;

import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class ActionProgressTaskListener implements ProgressTaskListener {
    private final Collection< ProgressTask > fTasks = new CopyOnWriteArrayList<>();
    private final SettableChangeNotifier<Boolean> fActionsEnabledNotifier;

    public ActionProgressTaskListener( SettableChangeNotifier<Boolean> actionsEnabledNotifier ) {
        fActionsEnabledNotifier = actionsEnabledNotifier;
    }

    @Override
    public void stateChanged( ProgressTask task ) { }

    @Override
    public synchronized void taskStarted( ProgressTask task ) {
        // Only tasks whose definition is not marked background are tracked.
        if ( isForegroundTask( task ) ) {
            fTasks.add( task );
            setActionsState( false );
        }
    }

    @Override
    public synchronized void taskCancelled( ProgressTask task ) {
        if ( isForegroundTask( task ) ) {
            // Cancellation and completion are handled alike; actions come back only when the list
            // is empty, so with two tasks started, ending one keeps actions disabled.
            fTasks.remove( task );
            if ( fTasks.isEmpty() ) {
                setActionsState( true );
            }
        }
    }

    @Override
    public synchronized void taskFinished( ProgressTask task ) {
        if ( isForegroundTask( task ) ) {
            fTasks.remove( task );
            if ( fTasks.isEmpty() ) {
                setActionsState( true );
            }
        }
    }

    private boolean isForegroundTask( ProgressTask task ) {
        return !task.getDefinition().isBackground();
    }

    /**
     * Posted with invokeLater, so the notifier is set on the event dispatch thread, in posting
     * order, after the synchronized method has returned.
     */
    private void setActionsState( final boolean actionsState ) {
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                fActionsEnabledNotifier.set( actionsState );
            }
        } );
    }
}
