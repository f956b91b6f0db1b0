package com.mathworks.comparisons.gui;

import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.ComparisonEventListener;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.util.Disposable;

/**
 * A comparison as the comparison driver runs it: it compares its sources and shows the result in
 * the report that its decorator customizes.
 */
public interface SwingDTClientPlugin extends Disposable {

    /**
     * Sets the dispatcher that carries this comparison's events to and from its report.
     */
    void setComparisonEventDispatcher(ComparisonEventDispatcher dispatcher);

    void addComparisonEventListener(ComparisonEventListener listener);

    ReportCustomization getDecorator();

    /**
     * Compares the sources of this comparison and displays the result. Called off the event
     * dispatch thread.
     */
    void compareAndDisplay();

    /**
     * Asks whether the report may close. Called off the event dispatch thread, so it may ask the
     * user.
     */
    boolean canClose();

    /**
     * Releases what the comparison holds open. Called off the event dispatch thread before
     * {@link #dispose()}.
     */
    void close();
}
