/*
 * Adds text-comparison controls to the toolstrip by building two new tabs, one from the existing
 * COMPARISON tab and one from the existing VIEW tab, and adding both in that order. The
 * constructor only stores its arguments. Each call to contributeToConfiguration creates new tab
 * factories, so each pass yields fresh tab objects and, for the view tab, fresh tool sets. The
 * merge retriever and post-merge hook flag go only to the comparison tab. The columns listener,
 * filter notifier, browser component and actions-enabled notifier go only to the view tab.
 */
package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationFactory;
import com.mathworks.comparisons.text.filter.TextComparisonFilterState;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.awt.Component;
import java.beans.PropertyChangeListener;

public class TextComparisonToolstripConfigurationContributor implements ToolstripConfigurationContributor {
    private final ActionManager fActionManager;
    private final SettableChangeNotifier<TextComparisonFilterState> fFilterNotifier;
    /**
     * Passed to the view tab, which attaches it to the value property of the column-width field.
     */
    private final PropertyChangeListener fColumnsVisibleChangeListener;
    /**
     * The view tab moves focus here when Enter is pressed in the column-width field.
     */
    private final Component fEmbeddedBrowserComponent;
    /**
     * Not evaluated in this class; it is passed through unchanged to the comparison tab factory.
     */
    private final Retriever<Boolean> fShowMerge;
    /**
     * Consulted only by the comparison tab factory, never by the view tab.
     */
    private final boolean fPostMergeHookAware;
    /**
     * Shared with the view tab's filter tool set.
     */
    private final SettableChangeNotifier<Boolean> fActionsEnabledNotifier;

    public TextComparisonToolstripConfigurationContributor(final ActionManager actionManager,
                                                           final SettableChangeNotifier<TextComparisonFilterState> filterNotifier,
                                                           final PropertyChangeListener columnsVisibleChangeListener,
                                                           final Component embeddedBrowserComponent,
                                                           final Retriever<Boolean> showMerge,
                                                           final boolean postMergeHookAware,
                                                           final SettableChangeNotifier<Boolean> actionsEnabledNotifier) {
        fActionManager = actionManager;
        fFilterNotifier = filterNotifier;
        fColumnsVisibleChangeListener = columnsVisibleChangeListener;
        fEmbeddedBrowserComponent = embeddedBrowserComponent;
        fShowMerge = showMerge;
        fPostMergeHookAware = postMergeHookAware;
        fActionsEnabledNotifier = actionsEnabledNotifier;
    }

    @Override
    public void contributeToConfiguration(ToolstripConfiguration configuration) {
        // The field is passed as an argument here, so the helper can work from any retriever, not
        // only the stored one.
        contributeToComparisonTab(configuration, fShowMerge);
        contributeToViewTab(configuration);
    }

    private void contributeToComparisonTab(ToolstripConfiguration configuration, Retriever<Boolean> showMergeRetriever) {
        // The looked-up tab is only a base; the factory's result is added as a separate new tab.
        final ToolstripTabConfiguration tabConfiguration = configuration.getTabConfiguration("COMPARISON");
        final ToolstripTabConfigurationFactory diffFactory = new TextComparisonTabConfigurationFactory(tabConfiguration,
                                                                                                       fActionManager,
                                                                                                       showMergeRetriever,
                                                                                                       fPostMergeHookAware);
        final ToolstripTabConfiguration newConfiguration = diffFactory.createConfiguration();
        configuration.addTab(newConfiguration);
    }

    private void contributeToViewTab(final ToolstripConfiguration configuration) {
        final ToolstripTabConfiguration tabConfiguration = configuration.getTabConfiguration("VIEW");
        // This factory builds its filter and options tool sets in its constructor, so they exist
        // before createConfiguration is called.
        final ToolstripTabConfigurationFactory viewTabConfigurationFactory = new TextComparisonViewTabConfigurationFactory(tabConfiguration,
                                                                                                                           fColumnsVisibleChangeListener,
                                                                                                                           fFilterNotifier,
                                                                                                                           fEmbeddedBrowserComponent,
                                                                                                                           fActionsEnabledNotifier);
        final ToolstripTabConfiguration newConfiguration = viewTabConfigurationFactory.createConfiguration();
        // Both helpers call addTab, so a single pass adds two tabs.
        configuration.addTab(newConfiguration);
    }
}
