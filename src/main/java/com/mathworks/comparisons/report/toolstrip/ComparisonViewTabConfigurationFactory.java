/*
 * Builds the configuration for the comparison VIEW toolstrip tab, pairing a layout read from
 * ViewTab.xml with two tool set factories. Both the layout and the first tool set depend on
 * whether the client is docked at the moment each factory runs. Undocked clients lose the tiles
 * and document_bar sections and get a placeholder tool set. The filter tool set is given a fresh
 * NullComparisonFilterState holder and an enabled flag that starts as true.
 */
package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.filter.user.NullComparisonFilterState;
import com.mathworks.comparisons.report.ComparisonReportGroup;
import com.mathworks.comparisons.util.SettableAlwaysNotify;
import com.mathworks.comparisons.util.SettableNotifyOnChange;
import com.mathworks.toolstrip.factory.TSTabConfiguration;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.widgets.desk.DTClientBase;
import com.mathworks.widgets.desk.DefaultViewTabFactory;
import com.mathworks.widgets.desk.Desktop;

import java.util.ArrayList;
import java.util.List;

public class ComparisonViewTabConfigurationFactory implements ToolstripTabConfigurationFactory {
    public static final String TAB_NAME = "VIEW";

    private final Desktop fDesktop;
    private final DTClientBase fClient;

    public ComparisonViewTabConfigurationFactory(Desktop desktop, DTClientBase client) {
        fDesktop = desktop;
        fClient = client;
    }

    public ToolstripTabConfiguration createConfiguration() {
        return new ComparisonToolstripTabConfiguration(TAB_NAME, getTSTabConfigurationFactory(), getToolSetFactories());
    }

    private TSTabConfigurationFactory getTSTabConfigurationFactory() {
        return new TSTabConfigurationFactory() {
            @Override
            public TSTabConfiguration createConfiguration() {
                TSTabConfiguration configuration = ComparisonToolstripUtils.readTabConfiguration(ComparisonViewTabConfigurationFactory.class, "ViewTab.xml");
                // Docking is checked each time a layout is created, not when this factory is
                // built, so the result follows the client's current state.
                if (!fDesktop.isClientDocked(fClient)) {
                    configuration.removeSection("tiles");
                    configuration.removeSection("document_bar");
                }
                return configuration;
            }
        };
    }

    private List<ToolSetFactory> getToolSetFactories() {
        List<ToolSetFactory> toolSetFactories = new ArrayList<ToolSetFactory>();
        final DefaultViewTabFactory tabFactory = fDesktop.getDefaultViewTabFactory();

        toolSetFactories.add(new ToolSetFactory() {
            public TSToolSet createToolSet() {
                if (fDesktop.isClientDocked(fClient)) {
                    // A docked client gets the desktop's default view tools for the comparison
                    // group.
                    return tabFactory.createToolSet(ComparisonReportGroup.COMPONENT_GROUP_NAME);
                } else {
                    // An undocked client gets a tool set named DUMMY instead of the desktop's
                    // group tools, in line with the sections removed from its layout.
                    return new TSToolSet(new TSToolSetContents("DUMMY"));
                }
            }
        });

        toolSetFactories.add(new FilterToolSetFactory(new SettableAlwaysNotify<ComparisonFilterState>(new NullComparisonFilterState()),
                new SettableNotifyOnChange<Boolean>(Boolean.valueOf(true))));
        return toolSetFactories;
    }
}
