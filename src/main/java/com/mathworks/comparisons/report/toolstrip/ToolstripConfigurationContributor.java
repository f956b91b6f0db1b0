package com.mathworks.comparisons.report.toolstrip;

/**
 * Adds or replaces tabs of a report's toolstrip configuration.
 */
public interface ToolstripConfigurationContributor {

    void contributeToConfiguration(ToolstripConfiguration configuration);
}
