package com.mathworks.comparisons.decorator.impl;

import com.mathworks.comparisons.decorator.actionid.ActionIDSwapSides;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.data.CEventDataSwapSides;

import java.util.concurrent.Executor;

/**
 * Asks the comparison to swap its left and right sources and compare them again.
 */
public class DefaultSwapSidesAction extends ComparisonEventAction {

    public DefaultSwapSidesAction(final ComparisonEventDispatcher dispatcher, final Executor executor) {
        super(ActionIDSwapSides.getInstance(), CEventDataSwapSides.getInstance(), dispatcher, executor);
    }
}
