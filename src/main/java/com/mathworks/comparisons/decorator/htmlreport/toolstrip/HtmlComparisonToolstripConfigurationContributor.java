package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;

/**
 * Adds the standard HTML report tools (save as HTML, print, refresh, swap sides, find, navigate,
 * help) to the COMPARISON tab, each wired to the action the ActionManager holds under its ID.
 */
public class HtmlComparisonToolstripConfigurationContributor implements ToolstripConfigurationContributor {

    private final ActionManager fActionManager;

    public HtmlComparisonToolstripConfigurationContributor(final ActionManager actionManager) {
        fActionManager = actionManager;
    }

    @Override
    public void contributeToConfiguration(final ToolstripConfiguration configuration) {
        new HtmlComparisonTabConfigurationContributor(fActionManager)
                .contributeToConfiguration(configuration.getTabConfiguration("COMPARISON"));
    }
}
