/*
 * Adapts the HTML report for binary comparisons, keeping all of HTMLReportDecorator's behavior and
 * adding binary-specific toolstrip content. The contributor is built in the constructor from the
 * inherited action manager, so it refers to the same manager that the parent's initializeActions
 * fills later, when the central component is created.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.htmlreport.toolstrip.BinaryComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;
import com.mathworks.comparisons.scm.SourceControlMergeData;

public class BinaryReportDecorator extends HTMLReportDecorator {

    private final ToolstripConfigurationContributor fToolstripConfigurationContributor;

    public BinaryReportDecorator(final ComparisonEventDispatcher eventDispatcher,
                                 final SourceControlMergeData mergeData,
                                 final UIServiceSet uiServices) {
        super(eventDispatcher, mergeData, uiServices);
        fToolstripConfigurationContributor = new BinaryComparisonToolstripConfigurationContributor(getActionManager());
    }

    @Override
    public ToolstripConfiguration getToolstripConfiguration(final ToolstripConfiguration baseConfiguration) {
        // The parent adds its content to the object it is given and returns that same object, so
        // configuration and baseConfiguration are one instance, and returning baseConfiguration
        // also returns the binary additions.
        ToolstripConfiguration configuration = super.getToolstripConfiguration(baseConfiguration);
        fToolstripConfigurationContributor.contributeToConfiguration(configuration);
        return baseConfiguration;
    }
}
