package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.DefaultNavigateToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the COMPARISON tab of a folder or zip report from the base tab. A list report has no
 * differences to step through, so the tab leaves out the next/previous tools.
 */
public class ListComparisonTabConfigurationFactory implements ToolstripTabConfigurationFactory {

    private final ToolstripTabConfiguration fTabConfiguration;

    /**
     * @param actionManager the report's actions; the base tab's tools are already wired to them
     */
    public ListComparisonTabConfigurationFactory(final ToolstripTabConfiguration tabConfiguration,
                                                 final ActionManager actionManager) {
        fTabConfiguration = tabConfiguration;
    }

    @Override
    public ToolstripTabConfiguration createConfiguration() {
        return withoutNavigation(fTabConfiguration);
    }

    /**
     * @return a tab with the base tab's name, layout and tool sets, except the next/previous one
     */
    static ToolstripTabConfiguration withoutNavigation(final ToolstripTabConfiguration base) {
        final List<ToolSetFactory> factories = new ArrayList<>(base.getToolSetFactories());
        factories.removeIf(factory -> factory instanceof DefaultNavigateToolSetFactory);
        return new ComparisonToolstripTabConfiguration(base.getTabName(), base::createTSTabConfiguration, factories);
    }
}
