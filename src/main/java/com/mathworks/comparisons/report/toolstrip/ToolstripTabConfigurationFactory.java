package com.mathworks.comparisons.report.toolstrip;

/**
 * Makes the configuration of one toolstrip tab, typically from the configuration of a base tab.
 */
public interface ToolstripTabConfigurationFactory {

    ToolstripTabConfiguration createConfiguration();
}
