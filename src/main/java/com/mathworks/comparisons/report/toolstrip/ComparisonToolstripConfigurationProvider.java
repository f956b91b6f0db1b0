/*
 * Builds a new ToolstripConfiguration for a report client on each getConfiguration call, with two
 * tabs in order. The COMPARISON tab starts with no tool set factories, and its section layout is
 * read from ComparisonTab.xml each time a layout is requested. The view tab is made from the
 * desktop and client kept by the constructor.
 */
package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.widgets.desk.DTClientBase;
import com.mathworks.widgets.desk.Desktop;

import java.util.ArrayList;

/**
 * Makes the base toolstrip configuration of a report: a COMPARISON tab whose sections (file,
 * comparison, navigate, help) the report's decorator fills, and the VIEW tab.
 */
public class ComparisonToolstripConfigurationProvider {

    /**
     * The name under which the comparison tab is stored, so other code can look the tab up with
     * it.
     */
    public static final String COMPARISON_TAB_NAME = "COMPARISON";

    private final Desktop fDesktop;
    private final DTClientBase fClient;

    public ComparisonToolstripConfigurationProvider(final Desktop desktop,
                                                    final DTClientBase client,
                                                    final ComparisonServiceSet serviceSet) {
        fDesktop = desktop;
        fClient = client;
    }

    public ToolstripConfiguration getConfiguration() {
        final ToolstripConfiguration configuration = new ToolstripConfiguration();
        configuration.addTab(new ComparisonToolstripTabConfiguration(COMPARISON_TAB_NAME,
                () -> ComparisonToolstripUtils.readTabConfiguration(ComparisonToolstripConfigurationProvider.class,
                        "ComparisonTab.xml"),
                new ArrayList<ToolSetFactory>()));
        configuration.addTab(new ComparisonViewTabConfigurationFactory(fDesktop, fClient).createConfiguration());
        return configuration;
    }
}
