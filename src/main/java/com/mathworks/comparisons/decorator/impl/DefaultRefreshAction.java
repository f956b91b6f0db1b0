/*
 * Binds the refresh action ID to the shared refresh event data, so performing it fires that event
 * through the given dispatcher on the given executor; it adds no other behaviour.
 */
package com.mathworks.comparisons.decorator.impl;

import com.mathworks.comparisons.decorator.actionid.ActionIDRefresh;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.data.CEventDataRefresh;

import java.util.concurrent.Executor;

/**
 * Asks the comparison to reread its sources and compare them again.
 */
public class DefaultRefreshAction extends ComparisonEventAction {

    public DefaultRefreshAction(final ComparisonEventDispatcher dispatcher, final Executor executor) {
        super(ActionIDRefresh.getInstance(), CEventDataRefresh.getInstance(), dispatcher, executor);
    }
}
