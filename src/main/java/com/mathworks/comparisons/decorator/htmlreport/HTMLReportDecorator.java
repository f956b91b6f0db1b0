/*
 * Builds and controls an embedded HTML browser that shows a comparison report, and registers the
 * standard actions (save as, refresh, swap sides, find, print, copy, help) in an action manager
 * that the toolstrip contributors read. The browser exists only between createCentralComponent,
 * which creates it and then fills the action manager, and dispose, which releases it and clears
 * the field. Methods that need the browser either check for null or assume that window. Enabling
 * and disabling switch the registered actions, the browser cursor and a Boolean notifier that is
 * also published on the component.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.actionid.ActionIDCopy;
import com.mathworks.comparisons.decorator.actionid.ActionIDFind;
import com.mathworks.comparisons.decorator.actionid.ActionIDHelp;
import com.mathworks.comparisons.decorator.actionid.ActionIDPrint;
import com.mathworks.comparisons.decorator.actionid.ActionIDRefresh;
import com.mathworks.comparisons.decorator.actionid.ActionIDSaveAs;
import com.mathworks.comparisons.decorator.actionid.ActionIDSwapSides;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLActionManager;
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLBrowserUtils;
import com.mathworks.comparisons.decorator.htmlreport.toolstrip.HtmlComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.decorator.impl.ComparisonHelpAction;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.HTMLComponentTag;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.gui.report.ReportListener;
import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.ComparisonActionManager;
import com.mathworks.comparisons.report.DisabledAction;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.util.ChangeNotifiers;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.SettableNotifyOnChange;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JComponent;

import org.apache.commons.lang.Validate;

public class HTMLReportDecorator implements ReportCustomization {
    /**
     * Client property key under which the central component stores the user action executor.
     */
    public static final String EXECUTOR_CLIENT_PROPERTY = "ExecutorService";
    /**
     * Starts false, so controls count as disabled until enableControls runs with a browser
     * present.
     */
    protected final SettableChangeNotifier<Boolean> fActionsEnabledNotifier;
    protected final UIServiceSet fUIServiceSet;
    protected final ComparisonEventDispatcher fEventDispatcher;
    private final ActionManager fActionManager;
    private final ToolstripConfigurationContributor fToolstripConfigurationContributor;
    private final SourceControlMergeData fMergeData;

    /**
     * Volatile because close runs off the event dispatch thread, while createCentralComponent and
     * dispose write the field on it; the field is null before creation and after disposal.
     */
    private volatile EmbeddedHTMLBrowser fHTMLBrowser = null;

    public HTMLReportDecorator(final ComparisonEventDispatcher eventDispatcher,
                               final SourceControlMergeData mergeData,
                               final UIServiceSet uiServices) {
        // Only the dispatcher is checked. Merge data may be null, and a null value later selects
        // the working swap-sides action.
        Validate.notNull(eventDispatcher);
        fEventDispatcher = eventDispatcher;
        fActionManager = new ComparisonActionManager();
        fMergeData = mergeData;
        fToolstripConfigurationContributor = new HtmlComparisonToolstripConfigurationContributor(fActionManager);
        fActionsEnabledNotifier = new SettableNotifyOnChange<>(false);
        ChangeNotifiers.addSetOnSwingThreadAssertion(fActionsEnabledNotifier);
        fUIServiceSet = uiServices;
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public Component createCentralComponent() {
        // The browser must exist before initializeActions runs, because that method reads the
        // browser's action manager; in the other order it would hit the null field.
        fHTMLBrowser = HTMLBrowserUtils.createBrowser(fUIServiceSet);
        initializeActions();
        final JComponent component = (JComponent) fHTMLBrowser.getComponent();
        component.setName("HtmlComponent");
        component.putClientProperty(EmbeddedHTMLBrowser.class.getSimpleName(), fHTMLBrowser);
        // These client properties let code that holds only the component look up the browser, the
        // enabled notifier and the user action executor by key.
        component.putClientProperty("ActionsEnabledNotifier", fActionsEnabledNotifier);
        component.putClientProperty(HTMLReportDecorator.EXECUTOR_CLIENT_PROPERTY, fUIServiceSet.getUserActionExecutor());
        HTMLComponentTag.applyTo(component);
        return component;
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public ToolstripConfiguration getToolstripConfiguration(final ToolstripConfiguration baseConfiguration) {
        // Adds content to the configuration it receives and returns that same object; the
        // subclasses rely on this when they return baseConfiguration after adding their own
        // content.
        fToolstripConfigurationContributor.contributeToConfiguration(baseConfiguration);
        return baseConfiguration;
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void disableControls() {
        final EmbeddedHTMLBrowser htmlBrowser = getHTMLBrowser();
        // Before the browser is created, or after dispose, there is nothing to disable, so the
        // call does nothing and the notifier keeps its value.
        if (null == htmlBrowser) {
            return;
        }
        setEnabled(false);
        // Shows a wait cursor over the browser while the actions are off; enableControls restores
        // the default cursor.
        htmlBrowser.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        fActionsEnabledNotifier.set(false);
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void enableControls() {
        final EmbeddedHTMLBrowser htmlBrowser = getHTMLBrowser();
        if (null == htmlBrowser) {
            return;
        }
        setEnabled(true);
        htmlBrowser.getComponent().setCursor(Cursor.getDefaultCursor());
        fActionsEnabledNotifier.set(true);
    }

    @Override
    public ReportListener getReportListener() {
        return null;
    }

    public ActionManager getActionManager() {
        return fActionManager;
    }

    @ThreadCheck(access = OnlyEDT.class)
    public EmbeddedHTMLBrowser getHTMLBrowser() {
        return fHTMLBrowser;
    }

    @ThreadCheck(access = OnlyEDT.class)
    public Component getHtmlRendererComponent() {
        // Needs a created browser: before createCentralComponent or after dispose, getHTMLBrowser
        // returns null and this call throws NullPointerException.
        return getHTMLBrowser().getComponent();
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void dispose() {
        if (fHTMLBrowser != null) {
            fHTMLBrowser.dispose();
            // Clearing the field makes later enable, disable and close calls skip the released
            // browser.
            fHTMLBrowser = null;
        }
    }

    @ThreadCheck(access = NotEDT.class)
    public void close() {
        // The volatile field is read once into a local, so a concurrent dispose that sets it to
        // null cannot cause a null dereference between the check and the call.
        final EmbeddedHTMLBrowser htmlBrowser = fHTMLBrowser;
        if (htmlBrowser != null) {
            htmlBrowser.close();
        }
    }

    /**
     * Must run only after fHTMLBrowser is set. createCentralComponent calls it right after
     * creating the browser, and subclasses extend it by calling super first.
     */
    protected void initializeActions() {
        final HTMLActionManager htmlActionManager = fHTMLBrowser.getActionManager();
        fActionManager.addAction(ActionIDSaveAs.getInstance().getName(), htmlActionManager.getSaveAs());
        fActionManager.addAction(ActionIDRefresh.getInstance().getName(), htmlActionManager.getRefresh(fEventDispatcher));
        final Action swapSides;
        // When source control merge data is present, a DisabledAction replaces swapping sides but
        // is still registered under the swap-sides ID, so a lookup by that ID still finds an
        // action.
        if (fMergeData!=null){
            swapSides = new DisabledAction();
        } else {
            swapSides = htmlActionManager.getSwapSides(fEventDispatcher);
        }
        fActionManager.addAction(ActionIDSwapSides.getInstance().getName(), swapSides);
        fActionManager.addAction(ActionIDFind.getInstance().getName(), htmlActionManager.getFind());
        fActionManager.addAction(ActionIDPrint.getInstance().getName(), htmlActionManager.getPrint());
        fActionManager.addAction(ActionIDCopy.getInstance().getName(), htmlActionManager.getCopy());
        fActionManager.addAction(ActionIDHelp.getInstance().getName(), new ComparisonHelpAction("matlab_env_filecomparison"));
    }

    public SettableChangeNotifier<Boolean> getActionsEnabledNotifier() {
        return fActionsEnabledNotifier;
    }

    private void setEnabled(final boolean isEnabled) {
        for (final Action action : fActionManager.getActions()) {
            action.setEnabled(isEnabled);
        }
    }
}
