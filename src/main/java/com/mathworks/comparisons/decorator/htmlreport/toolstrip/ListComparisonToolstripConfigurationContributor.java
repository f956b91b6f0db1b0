/*
 * Adds list-comparison controls to two toolstrip tabs. The existing COMPARISON tab serves as the
 * base for a new tab, which a factory builds and which is then added to the configuration. The
 * existing VIEW tab is handed to a view contributor, which adds its tool set to that tab directly.
 * The comparison tab is always handled before the view tab.
 */
package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationContributor;
import com.mathworks.comparisons.util.SettableChangeNotifier;

public class ListComparisonToolstripConfigurationContributor implements ToolstripConfigurationContributor {
    /**
     * Built once in the constructor with the shared action manager and notifiers, so every
     * configuration pass reuses this same contributor.
     */
    private final ToolstripTabConfigurationContributor fViewTabContributor;
    private final ActionManager fActionManager;

    public ListComparisonToolstripConfigurationContributor(final ActionManager actionManager,
                                                           final SettableChangeNotifier<ListComparisonFilterState> filterNotifier,
                                                           final SettableChangeNotifier<Boolean> actionsEnabledNotifier) {
        fActionManager = actionManager;
        fViewTabContributor = new ListComparisonViewTabConfigurationContributor(actionManager,
                                                                                filterNotifier,
                                                                                actionsEnabledNotifier);
    }

    @Override
    public void contributeToConfiguration(final ToolstripConfiguration configuration) {
        contributeToComparisonTab(configuration);
        contributeToViewTab(configuration);
    }

    private void contributeToComparisonTab(final ToolstripConfiguration configuration) {
        final ToolstripTabConfiguration tabConfiguration = configuration.getTabConfiguration("COMPARISON");
        final ToolstripTabConfiguration newConfiguration = new ListComparisonTabConfigurationFactory(tabConfiguration,
                                                                                                     fActionManager)
                .createConfiguration();
        // A new tab object is added here; the looked-up COMPARISON tab is used only as input to
        // the factory.
        configuration.addTab(newConfiguration);
    }

    private void contributeToViewTab(final ToolstripConfiguration configuration) {
        // Unlike the comparison tab, no new tab is added here. The contributor registers its
        // filter tool set on the existing VIEW tab configuration.
        fViewTabContributor.contributeToConfiguration(configuration.getTabConfiguration("VIEW"));
    }
}
