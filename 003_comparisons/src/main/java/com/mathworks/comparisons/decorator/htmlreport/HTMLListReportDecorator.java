/*
 * Extends the HTML report decorator for list comparisons. It adds an edit-filters action and a
 * save-as action wrapped in DisabledChildAction, tags the central component with the list
 * comparison, and contributes list toolstrip controls. Each filter change is saved to preferences
 * and then triggers a refresh event through the dispatcher. The edit-filters action is enabled and
 * disabled together with the inherited controls.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.compare.concr.ListComparison;
import com.mathworks.comparisons.decorator.actionid.ActionIDEditFilters;
import com.mathworks.comparisons.decorator.actionid.ActionIDSaveAs;
import com.mathworks.comparisons.decorator.htmlreport.toolstrip.ListComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.decorator.impl.AbstractComparisonAction;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.report.DisabledChildAction;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SetableChangeNotifier;

import java.awt.Component;

import javax.swing.JComponent;

public class HTMLListReportDecorator extends HTMLReportDecorator {

    private final ListComparison fListComparison;
    private final ListComparisonToolstripConfigurationContributor fToolstripConfigurationContributor;
    private final AbstractComparisonAction fEditFiltersAction;

    /**
     * The filter listener registered here stays attached, so every later filter change saves
     * preferences and fires a refresh.
     */
    public HTMLListReportDecorator(final AbstractComparisonAction aEditFiltersAction, final SetableChangeNotifier<ListComparisonFilterState> aFilters, final ComparisonEventDispatcher aEventDispatcher, final SourceControlMergeData aMergeData, final ListComparison aListComparison) {
        super(aEventDispatcher, aMergeData);
        fListComparison = aListComparison;
        fEditFiltersAction = aEditFiltersAction;
        
        aFilters.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                // Preferences are saved first, and then a refresh event is fired. Its source is
                // this anonymous listener, not the decorator.
                aFilters.get().saveToPreferences();
                aEventDispatcher.fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
            }
        });
        // Created last because it needs the action manager and the actions-enabled notifier, both
        // inherited from the superclass.
        fToolstripConfigurationContributor = new ListComparisonToolstripConfigurationContributor(this.getActionManager(), aFilters, this.getActionsEnabledNotifier());
    }

    @Override
    public Component createCentralComponent() {
    	JComponent centralComp = (JComponent) super.createCentralComponent();
    	// Stores the list comparison under the client property key ListComparison, so code that
    	// holds only the component can get it back.
    	centralComp.putClientProperty("ListComparison", fListComparison);
        return centralComp;
    }

    @Override
    public ToolstripConfiguration getToolstripConfiguration(final ToolstripConfiguration aBaseConfiguration) {
        final ToolstripConfiguration toolstripConfiguration = super.getToolstripConfiguration(aBaseConfiguration);
        // Adds list-specific controls to the configuration that the superclass returned.
        fToolstripConfigurationContributor.contributeToConfiguration(toolstripConfiguration);
        return aBaseConfiguration;
    }

    @Override
    public void disableControls() {
        super.disableControls();
        // Disabled after the inherited controls, so it follows the same enabled state.
        fEditFiltersAction.setEnabled(false);
    }

    @Override
    public void enableControls() {
        super.enableControls();
        fEditFiltersAction.setEnabled(true);
    }

    @Override
    protected void initializeActions() {
        super.initializeActions();
        getActionManager().addAction(ActionIDEditFilters.getInstance().getName(), fEditFiltersAction);
        // Save as reuses the browser's standard action, wrapped in DisabledChildAction, and is
        // registered alongside edit filters after the inherited actions.
        getActionManager().addAction(ActionIDSaveAs.getInstance().getName(), new DisabledChildAction(HTMLActionManager.getSaveAs(getHTMLBrowser())));
    }
}
