package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.ComparisonEventListener;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Base of the comparisons that the driver runs: holds the comparison data and the dispatcher of
 * the comparison's events.
 */
public abstract class ComparisonEventSourceImpl implements SwingDTClientPlugin {

    private final ComparisonData fComparisonData;
    private volatile ComparisonEventDispatcher fEventDispatcher = new ComparisonEventDispatcher();

    protected ComparisonEventSourceImpl(final ComparisonData comparisonData) {
        Validate.notNull(comparisonData);
        fComparisonData = comparisonData;
    }

    public ComparisonEventDispatcher getEventDispatcher() {
        return fEventDispatcher;
    }

    @Override
    public void setComparisonEventDispatcher(final ComparisonEventDispatcher dispatcher) {
        Validate.notNull(dispatcher);
        fEventDispatcher = dispatcher;
    }

    @Override
    public void addComparisonEventListener(final ComparisonEventListener listener) {
        fEventDispatcher.addComparisonEventListener(listener);
    }

    /**
     * Compares the first two sources of the comparison data with its parameters.
     */
    @Override
    public void compareAndDisplay() {
        final List<ComparisonSource> sources = fComparisonData.getComparisonSources();
        compareAndDisplay(sources.get(0), sources.get(1), fComparisonData.getComparisonParameters());
    }

    public abstract void compareAndDisplay(ComparisonSource source1,
                                           ComparisonSource source2,
                                           ComparisonParameterSet parameters);

    @Override
    public boolean canClose() {
        return true;
    }

    @Override
    public void close() {
        // Nothing held open here; subclasses release their own resources and call this.
    }

    @Override
    public void dispose() {
        // Nothing to dispose here; subclasses that hold resources override this.
    }
}
