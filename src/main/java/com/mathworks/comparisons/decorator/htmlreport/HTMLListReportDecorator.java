/*
 * Extends the HTML report for list comparisons with an edit-filters action and filter-aware
 * toolstrip content. A listener on the filter state notifier saves each new filter state to
 * preferences and then fires a refresh event through the shared dispatcher, with this decorator as
 * the source. The edit-filters action is registered with the base actions when the central
 * component is built, and its enabled state follows the enable and disable calls.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.compare.concr.ListComparison;
import com.mathworks.comparisons.decorator.actionid.ActionIDEditFilters;
import com.mathworks.comparisons.decorator.htmlreport.toolstrip.ListComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.decorator.impl.AbstractComparisonAction;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;

import java.awt.Component;

import javax.swing.JComponent;

public class HTMLListReportDecorator extends HTMLReportDecorator {
    private final ListComparisonToolstripConfigurationContributor fToolstripConfigurationContributor;
    private final AbstractComparisonAction fEditFiltersAction;
    private final ListComparison fListComparison;

    public HTMLListReportDecorator(final AbstractComparisonAction editFiltersAction,
                                   final SettableChangeNotifier<ListComparisonFilterState> currentFilterStateNotifier,
                                   final ComparisonEventDispatcher eventDispatcher,
                                   final SourceControlMergeData mergeData,
                                   final ListComparison model,
                                   final UIServiceSet uiServices) {
        super(eventDispatcher, mergeData, uiServices);
        fListComparison = model;
        fEditFiltersAction = editFiltersAction;
        // The listener reads the notifier's current value when it fires, so it saves the state
        // that caused the change, and it saves before the refresh event is fired.
        currentFilterStateNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                currentFilterStateNotifier.get().saveToPreferences();
                fireRefreshEvent();
            }

            private void fireRefreshEvent() {
                eventDispatcher.fireComparisonEvent(new ComparisonEvent(HTMLListReportDecorator.this, CEventDataRefresh.getInstance()));
            }
        });

        // The contributor gets the same filter state notifier that the listener above watches,
        // plus the inherited actions-enabled notifier.
        fToolstripConfigurationContributor = new ListComparisonToolstripConfigurationContributor(getActionManager(), currentFilterStateNotifier, getActionsEnabledNotifier());
    }

    @Override
    public Component createCentralComponent() {
        final JComponent component = (JComponent) super.createCentralComponent();
        // The model is stored under the ListComparison simple class name, next to the browser and
        // notifier properties the parent sets, so code holding only the component can retrieve it.
        component.putClientProperty(ListComparison.class.getSimpleName(), fListComparison);
        return component;
    }

    @Override public ToolstripConfiguration getToolstripConfiguration(final ToolstripConfiguration baseConfiguration) {
        ToolstripConfiguration configuration = super.getToolstripConfiguration(baseConfiguration);
        fToolstripConfigurationContributor.contributeToConfiguration(configuration);
        return baseConfiguration;
    }

    @Override public void disableControls() {
        super.disableControls();
        // The edit-filters action is switched even when the parent returns early because no
        // browser exists.
        fEditFiltersAction.setEnabled(false);
    }

    @Override public void enableControls() {
        super.enableControls();
        fEditFiltersAction.setEnabled(true);
    }

    @Override
    protected void initializeActions() {
        super.initializeActions();
        // This runs after the parent's actions are registered, and that step needs the browser
        // made in createCentralComponent.
        getActionManager().addAction(ActionIDEditFilters.getInstance().getName(), fEditFiltersAction);
    }
}
