/*
 * Declares what a report variant supplies to its host: the central component, a toolstrip
 * configuration derived from a base one, a report listener, the legend type and switches for its
 * controls. It can also be disposed.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.ImmutableChangeNotifier;
import com.mathworks.util.Disposable;

import java.awt.Component;

/**
 * Report customization.
 */
public interface ReportCustomization extends Disposable {

    Component createCentralComponent();

    /**
     * Gets the toolstrip configuration.
     *
     * @param baseActionRegistry Base toolstrip configuration.
     * @return configured toolstrip configuration.
     */
    ToolstripConfiguration getToolstripConfiguration(ToolstripConfiguration baseActionRegistry);

    ReportListener getReportListener();

    /**
     * Unless overridden, the legend is fixed at the two-way kind, and each call returns a new
     * immutable notifier.
     */
    default ChangeNotifier<LegendType> getLegendType() {
        return new ImmutableChangeNotifier<>(LegendType.TWO_WAY);
    }

    void disableControls();

    void enableControls();
}
