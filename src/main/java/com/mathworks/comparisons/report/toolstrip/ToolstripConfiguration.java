package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.toolstrip.factory.TSFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of a report's toolstrip, in display order, each under its tab name.
 */
public class ToolstripConfiguration {

    private final Map<String, ToolstripTabConfiguration> fTabs = new LinkedHashMap<String, ToolstripTabConfiguration>();

    /**
     * Adds the tab; a tab of the same name is replaced in its place.
     */
    public synchronized void addTab(final ToolstripTabConfiguration tabConfiguration) {
        fTabs.put(tabConfiguration.getTabName(), tabConfiguration);
    }

    /**
     * @return the tab of that name, or null
     */
    public synchronized ToolstripTabConfiguration getTabConfiguration(final String tabName) {
        return fTabs.get(tabName);
    }

    public synchronized Collection<ToolstripTabConfiguration> getTabConfigurations() {
        return new ArrayList<ToolstripTabConfiguration>(fTabs.values());
    }

    /**
     * Makes the toolstrip tabs, with new tool sets; the caller disposes them.
     */
    public List<ToolstripTab> createTabs() {
        final List<ToolstripTab> tabs = new ArrayList<ToolstripTab>();
        for (final ToolstripTabConfiguration tab : getTabConfigurations()) {
            tabs.add(TSFactory.createTab(tab.createTSTabConfiguration(), tab.createToolSets()));
        }
        return tabs;
    }
}
