/*
 * Builds the configuration for the comparison toolstrip's "VIEW" tab from two parts: a tab layout
 * read from ViewTab.xml and a list of tool set factories. Whether the client is docked on the
 * desktop is checked each time a factory runs, and the result shapes both parts. When the client
 * is docked, the layout keeps its "tiles" and "document_bar" sections and the first tool set comes
 * from the desktop's default view tab factory. When it is undocked, those sections are removed and
 * a placeholder tool set is used. A filter tool set is always added, backed by a null filter state
 * and an enabled flag of true.
 */
package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.comparisons.filter.user.NullComparisonFilterState;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.util.SetableAlwaysNotify;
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

    @Override
    public ToolstripTabConfiguration createConfiguration() {
        return new ComparisonToolstripTabConfiguration(TAB_NAME,
                                                       getTSTabConfigurationFactory(),
                                                       getToolSetFactories());
    }

    /**
     * Docking is checked inside createConfiguration rather than here, so the layout reflects the
     * client's state at the moment the tab is built, not when this factory was made.
     */
    private TSTabConfigurationFactory getTSTabConfigurationFactory() {
        return new TSTabConfigurationFactory() {
            @Override
            public TSTabConfiguration createConfiguration() {
                TSTabConfiguration config = ComparisonToolstripUtils.readTabConfiguration(ComparisonViewTabConfigurationFactory.class, "ViewTab.xml");
                if (!fDesktop.isClientDocked(fClient)) {
                    config.removeSection("tiles");
                    config.removeSection("document_bar");
                }
                return config;
            }
        };
    }

    /**
     * The desktop's default view tab factory is fetched once here, but the docked check runs
     * later, each time createToolSet is called.
     */
    private List<ToolSetFactory> getToolSetFactories() {
        List<ToolSetFactory> toolSetFactories = new ArrayList<>();
        final DefaultViewTabFactory tabFactory = fDesktop.getDefaultViewTabFactory();
        toolSetFactories.add(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                if (fDesktop.isClientDocked(fClient)) {
                    return tabFactory.createToolSet("File Comparisons");
                }
                // Undocked clients still get a tool set object, holding contents named "DUMMY", so
                // the tab always receives a non-null tool set from this factory.
                return new TSToolSet(new TSToolSetContents("DUMMY"));
            }
        });
        // The filter state never changes and the enabled flag starts true, so the filter tools on
        // this tab are enabled but have no real filters to offer.
        toolSetFactories.add(new FilterToolSetFactory(new SetableAlwaysNotify<NullComparisonFilterState>(new NullComparisonFilterState()), new SetableUIChangeNotifier<>(true)));
        return toolSetFactories;
    }
}
