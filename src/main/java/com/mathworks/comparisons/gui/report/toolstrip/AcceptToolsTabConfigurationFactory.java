/*
 * Each createConfiguration call reads the accept tool set from AcceptToolSet.xml, binds its save
 * and accept tools to the actions of AcceptActions, and appends it after the base tab's tool sets.
 * The tab layout is built only when its supplier runs, by merging the base tab's layout with
 * AcceptTab.xml. The tab keeps the base tab's name.
 */
package com.mathworks.comparisons.gui.report.toolstrip;

import com.mathworks.comparisons.gui.actions.AcceptActions;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripUtils;
import com.mathworks.comparisons.report.toolstrip.ToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationFactory;
import com.mathworks.mwswing.ChildAction;
import com.mathworks.toolstrip.factory.TSToolSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the tab of a merge report: the given tab with an "accept" section whose tools save the
 * merge result to the target file, or save it and accept the merge.
 */
public class AcceptToolsTabConfigurationFactory implements ToolstripTabConfigurationFactory {

    private final ToolstripTabConfiguration fBaseTab;
    private final AcceptActions fAcceptActions;

    public AcceptToolsTabConfigurationFactory(final ToolstripTabConfiguration baseTab,
                                              final AcceptActions acceptActions,
                                              final ComparisonParameterSet parameters) {
        fBaseTab = baseTab;
        fAcceptActions = acceptActions;
    }

    @Override
    public ToolstripTabConfiguration createConfiguration() {
        // A new tool set is made on each call, so separate tab configurations do not share tools.
        final TSToolSet acceptToolSet = new TSToolSet(ComparisonToolstripUtils.readToolSetContents(
                AcceptToolsTabConfigurationFactory.class, "AcceptToolSet.xml"));
        // The tools are configured by the names save and accept within the tool set read above.
        acceptToolSet.configureAndAdd("save", new ChildAction(fAcceptActions.getSaveAction()));
        acceptToolSet.configureAndAdd("accept", new ChildAction(fAcceptActions.getAcceptAction()));

        // A copy, so adding the accept set leaves the base tab's own list unchanged.
        final List<ToolSetFactory> toolSets = new ArrayList<ToolSetFactory>(fBaseTab.getToolSetFactories());
        // Added last, so the accept section follows the base sections; the factory returns the
        // same tool set every time it is asked.
        toolSets.add(() -> acceptToolSet);
        // Each time the supplier runs, it creates a new base layout and merges the accept tab's
        // layout into it.
        return new ComparisonToolstripTabConfiguration(fBaseTab.getTabName(),
                () -> ComparisonToolstripUtils.mergeTSTabConfigurations(fBaseTab.createTSTabConfiguration(),
                        ComparisonToolstripUtils.readTabConfiguration(AcceptToolsTabConfigurationFactory.class,
                                "AcceptTab.xml")),
                toolSets);
    }
}
