package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;

/**
 * Fits the COMPARISON tab to a binary report: the report has no next/previous difference actions,
 * so the tab leaves out those tools.
 */
public class BinaryComparisonToolstripConfigurationContributor implements ToolstripConfigurationContributor {

    public BinaryComparisonToolstripConfigurationContributor(final ActionManager actionManager) {
    }

    @Override
    public void contributeToConfiguration(final ToolstripConfiguration configuration) {
        configuration.addTab(ListComparisonTabConfigurationFactory.withoutNavigation(
                configuration.getTabConfiguration("COMPARISON")));
    }
}
