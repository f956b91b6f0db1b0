/*
 * Passes each ComparisonServiceSet call straight through to a wrapped service set and returns its
 * result unchanged, so the decorator behaves exactly like the set it wraps.
 */
package com.mathworks.comparisons.main;

import com.mathworks.comparisons.log.Logger;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;

import java.util.concurrent.ExecutorService;

public class ServiceSetDecorator implements ComparisonServiceSet
{
    /**
     * Not checked for null here, so a null service set fails only when a call is first forwarded.
     */
    private final ComparisonServiceSet fDelegate;

    public ServiceSetDecorator( ComparisonServiceSet services )
    {
        fDelegate = services;
    }

    /**
     * Disposing the decorator also disposes the wrapped set it shares.
     */
    public void dispose()
    {
        fDelegate.dispose();
    }

    public ExecutorService getExecutorService()
    {
        return fDelegate.getExecutorService();
    }

    public ProgressController getProgressController()
    {
        return fDelegate.getProgressController();
    }

    public Logger getLogger()
    {
        return fDelegate.getLogger();
    }
}
