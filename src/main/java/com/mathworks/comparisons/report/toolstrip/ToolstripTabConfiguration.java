package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSTabConfiguration;
import com.mathworks.toolstrip.factory.TSToolSet;

import java.util.List;

/**
 * One tab of a report's toolstrip: its name, the layout of its sections and the factories of the
 * tool sets its sections show.
 */
public interface ToolstripTabConfiguration {

    String getTabName();

    /**
     * @return the tool set factories, in the order they were added
     */
    List<ToolSetFactory> getToolSetFactories();

    void addToolSetFactory(ToolSetFactory factory);

    /**
     * @return a new section layout of the tab
     */
    TSTabConfiguration createTSTabConfiguration();

    /**
     * @return the tool sets of the tab's factories, in factory order
     */
    List<TSToolSet> createToolSets();
}
