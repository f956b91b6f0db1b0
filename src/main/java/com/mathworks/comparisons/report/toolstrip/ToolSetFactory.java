package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSToolSet;

/**
 * Makes a tool set of a report's toolstrip tab.
 */
public interface ToolSetFactory {

    TSToolSet createToolSet();
}
