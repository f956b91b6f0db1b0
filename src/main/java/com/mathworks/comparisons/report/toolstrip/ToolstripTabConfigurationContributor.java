package com.mathworks.comparisons.report.toolstrip;

/**
 * Adds tool sets to the configuration of a toolstrip tab.
 */
public interface ToolstripTabConfigurationContributor {

    void contributeToConfiguration(ToolstripTabConfiguration configuration);
}
