package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSTabConfiguration;

/**
 * Makes the section layout of a toolstrip tab. Each call makes a new layout, which the caller may
 * change.
 */
public interface TSTabConfigurationFactory {

    TSTabConfiguration createConfiguration();
}
