/*
 * Shows a comparison report in an embedded HTML browser and keeps that browser's actions in step
 * with the report's state. createCentralComponent creates the browser, registers the report
 * actions in one action manager under their ID names and attaches a right-click menu built from
 * them. The toolstrip contributor and the popup menu read that same manager. disableControls and
 * enableControls switch every registered action, the cursor and a Boolean notifier together. The
 * browser exists only between createCentralComponent and dispose, and the methods that touch it
 * rely on that.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.PopupMenuProvider;
import com.mathworks.comparisons.decorator.actionid.ActionIDCopy;
import com.mathworks.comparisons.decorator.actionid.ActionIDFind;
import com.mathworks.comparisons.decorator.actionid.ActionIDHelp;
import com.mathworks.comparisons.decorator.actionid.ActionIDPrint;
import com.mathworks.comparisons.decorator.actionid.ActionIDRefresh;
import com.mathworks.comparisons.decorator.actionid.ActionIDSaveAs;
import com.mathworks.comparisons.decorator.actionid.ActionIDSwapSides;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLBrowserUtils;
import com.mathworks.comparisons.decorator.htmlreport.browser.jx.JxEmbeddedBrowser;
import com.mathworks.comparisons.decorator.htmlreport.toolstrip.HtmlComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.decorator.impl.ComparisonHelpAction;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.gui.report.ReportListener;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.ComparisonActionManager;
import com.mathworks.comparisons.report.DisabledAction;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfigurationContributor;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.util.DebugUtils;
import com.mathworks.html.HtmlActions;
import com.mathworks.html.HtmlDataListener;
import com.mathworks.html.StandardHtmlActionId;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.Validate;

public class HTMLReportDecorator implements ReportCustomization {

    /**
     * Filled by initializeActions. setEnabled, the popup menu, reportError and the toolstrip
     * contributor all read this same instance.
     */
    private final ActionManager fActionManager;
    private final ToolstripConfigurationContributor fToolstripConfigurationContributor;
    private final ComparisonEventDispatcher fEventDispatcher;
    /**
     * May be null. When it is non-null, the comparison is a source control merge and swap sides is
     * registered as a DisabledAction.
     */
    private final SourceControlMergeData fMergeData;
    /**
     * Starts as TRUE. disableControls sets it to false and enableControls sets it back to true, so
     * subclasses can follow whether the report accepts input.
     */
    private final SetableUIChangeNotifier<Boolean> fActionsEnabledNotifier;
    /**
     * Null until createCentralComponent runs and null again after dispose. The getter and the
     * control methods see this null state.
     */
    private volatile EmbeddedHTMLBrowser fHTMLBrowser = null;

    /**
     * eventDispatcher must not be null, because Validate throws IllegalArgumentException.
     * mergeData may be null for an ordinary comparison.
     */
    public HTMLReportDecorator(ComparisonEventDispatcher eventDispatcher, SourceControlMergeData mergeData) {
        Validate.notNull(eventDispatcher);
        fEventDispatcher = eventDispatcher;
        fActionManager = new ComparisonActionManager();
        fMergeData = mergeData;
        // The contributor gets the manager before any action is added. initializeActions fills
        // that same object later.
        fToolstripConfigurationContributor = new HtmlComparisonToolstripConfigurationContributor(fActionManager);
        fActionsEnabledNotifier = new SetableUIChangeNotifier<Boolean>(Boolean.TRUE);
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public Component createCentralComponent() {
        // The browser must be stored before initializeActions runs. Every action there is built on
        // fHTMLBrowser, and disableReloadAction throws IllegalStateException if it is still null.
        fHTMLBrowser = HTMLBrowserUtils.createBrowser();
        initializeActions();

        final ComparisonHtmlComponent htmlComponent = ((JxEmbeddedBrowser) fHTMLBrowser).getHtmlComponent();
        htmlComponent.setPopupMenuProvider(createPopupMenuProvider());
        JComponent reportComponent = (JComponent)fHTMLBrowser.getComponent();
        reportComponent.setName("HtmlComponent");
        // Code that holds only the Swing component can reach the HTML component through this
        // client property.
        reportComponent.putClientProperty("HtmlComponent", htmlComponent);

        return reportComponent;
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public ToolstripConfiguration getToolstripConfiguration(ToolstripConfiguration configuration) {
        // The passed configuration is changed in place and returned. MatReportDecorator relies on
        // getting the same object back.
        fToolstripConfigurationContributor.contributeToConfiguration(configuration);
        return configuration;
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void disableControls() {
        EmbeddedHTMLBrowser htmlBrowser = getHTMLBrowser();
        // Before createCentralComponent, or after dispose, there is no browser and the call does
        // nothing.
        if (null == htmlBrowser) {
            return;
        }

        // Every registered action is disabled, Help and Swap Sides included.
        setEnabled(false);
        htmlBrowser.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // getHtmlComponent throws IllegalStateException when the Chromium Embedded Framework is in
        // use.
        getHtmlComponent().setReportIsReady(false); // Disable HTML interaction
        fActionsEnabledNotifier.set(false);
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void enableControls() {
        EmbeddedHTMLBrowser htmlBrowser = getHTMLBrowser();
        if (null == htmlBrowser) {
            return;
        }

        setEnabled(true);
        htmlBrowser.getComponent().setCursor(Cursor.getDefaultCursor());
        fActionsEnabledNotifier.set(true);
    }

    @Override
    public ReportListener getReportListener() {
        // This decorator has no report listener, so callers receive null.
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
        // Valid only while the browser exists. Before createCentralComponent or after dispose, the
        // browser is null and this call fails with a NullPointerException.
        return getHTMLBrowser().getComponent();
    }

    /**
     * Call this method only when the Chromium Embedded Framework is disabled. If it is enabled, and this method is
     * still called, an IllegalStateException will be thrown.
     */
    @Deprecated
    @ThreadCheck(access = OnlyEDT.class)
    private ComparisonHtmlComponent getHtmlComponent() {
        if (HTMLBrowserUtils.useChromiumEmbeddedFramework()) {
            throw new IllegalStateException();
        }
        return ((JxEmbeddedBrowser)fHTMLBrowser).getHtmlComponent();
    }

    /**
     * Replaces the page with the given HTML. It also re-enables Refresh, which a preceding
     * disableControls may have turned off. Other actions keep their state. The browser must
     * already exist.
     */
    public void reportError(String html) {
        final ComparisonHtmlComponent htmlComponent = getHtmlComponent();
        if (htmlComponent != null) {
            htmlComponent.setHtmlText(html);
        }
        // re-enable refresh on error
        Action refreshAction = fActionManager.getAction(ActionIDRefresh.getInstance().getName());
        if (refreshAction != null) {
            refreshAction.setEnabled(true);
        }
    }

    @Override
    @ThreadCheck(access = OnlyEDT.class)
    public void dispose() {
        // The field is cleared after disposal, so a second call finds null and does nothing.
        if (fHTMLBrowser != null) {
            fHTMLBrowser.dispose();
            fHTMLBrowser = null;
        }
    }

    /**
     * Each action is stored under its ID's name. The popup menu and reportError look actions up by
     * that name, so the keys must match. The method must run after fHTMLBrowser is set.
     */
    protected void initializeActions() {
        fActionManager.addAction(ActionIDSaveAs.getInstance().getName(),
                HTMLActionManager.getSaveAs(fHTMLBrowser));
        fActionManager.addAction(ActionIDRefresh.getInstance().getName(),
                HTMLActionManager.getRefresh(fEventDispatcher));
        final Action swapSidesAction;
        // The Swap Sides key is registered even during a merge. There it maps to a DisabledAction,
        // so lookups by name still find an action.
        if (fMergeData != null) {
            swapSidesAction = new DisabledAction();
        } else {
            swapSidesAction = HTMLActionManager.getSwapSides(fEventDispatcher);
        }
        fActionManager.addAction(ActionIDSwapSides.getInstance().getName(), swapSidesAction);
        fActionManager.addAction(ActionIDFind.getInstance().getName(),
                HTMLActionManager.getFind(fHTMLBrowser));
        fActionManager.addAction(ActionIDPrint.getInstance().getName(),
                HTMLActionManager.getPrint(fHTMLBrowser));
        fActionManager.addAction(ActionIDCopy.getInstance().getName(),
                HTMLActionManager.getCopy(fHTMLBrowser));
        
        fActionManager.addAction(ActionIDHelp.getInstance().getName(),
                new ComparisonHelpAction("matlab_env_filecomparison"));
        // Disable the browser's built-in reload action
        disableReloadAction();
    }

    protected SetableUIChangeNotifier<Boolean> getActionsEnabledNotifier() {
        return fActionsEnabledNotifier;
    }

    protected PopupMenuProvider createPopupMenuProvider() {
        return new DefaultPopupMenuProvider();
    }

    /**
     * Throws if called before the browser exists. It returns quietly if the browser has no action
     * set, has no basic action map, or has no reload entry.
     */
    private void disableReloadAction() {
        if (fHTMLBrowser == null) {
            throw new IllegalStateException("HTML Component should not be null at this stage");
        }

        HtmlActions htmlActions = fHTMLBrowser.getActions();
        if (htmlActions == null) {
            return;
        }

        Map<Object, Action> actionMap = htmlActions.getBasicActions();
        if (actionMap == null) {
            return;
        }

        Action action = actionMap.get(StandardHtmlActionId.RELOAD);
        if (action != null) {
            action.setEnabled(false);
        }
    }

    private void setEnabled(boolean enabled) {
        for (Action action : fActionManager.getActions()) {
            action.setEnabled(enabled);
        }
    }

    /**
     * Builds a new menu on each request. Copy is disabled when the menu is built and is re-enabled
     * later, once the selected-text query answers.
     */
    final class DefaultPopupMenuProvider implements PopupMenuProvider {
        @ThreadCheck(access = OnlyEDT.class)
        @Override
        public MJPopupMenu createPopupMenu() {
            final MJPopupMenu popupMenu = new MJPopupMenu();
            popupMenu.setName("PopupMenu");
            popupMenu.add(fActionManager.getAction(ActionIDSaveAs.getInstance().getName()));
            popupMenu.addSeparator();
            popupMenu.add(fActionManager.getAction(ActionIDRefresh.getInstance().getName()));
            popupMenu.add(fActionManager.getAction(ActionIDSwapSides.getInstance().getName()));
            popupMenu.addSeparator();
            final Action copyAction = fActionManager.getAction(ActionIDCopy.getInstance().getName());
            // The menu can appear before the selection is known, so Copy stays off until the
            // listener below has a result.
            copyAction.setEnabled(false);
            HtmlDataListener<String> copyFinished = new HtmlDataListener<String>() {
                @Override
                public void dataRetrieved(final String text) {
                    // The enable is posted to the EDT whatever thread delivers the text, because
                    // Swing actions are changed there.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Copy is enabled only for a non-empty selection. For example, null or
                            // "" leaves it disabled, while "x" enables it.
                            copyAction.setEnabled(text != null && !text.isEmpty());
                        }
                    });
                }
            };
            // The query answers asynchronously through copyFinished. Like every getHtmlComponent
            // call, it throws IllegalStateException under the Chromium Embedded Framework.
            getHtmlComponent().getSelectedText(copyFinished);
            popupMenu.add(copyAction);
            popupMenu.add(fActionManager.getAction(ActionIDPrint.getInstance().getName()));

            // Don't show the View Source action unless the View Source debug setting is enabled.
            if (DebugUtils.hasDebugSetting(DebugUtils.DebugSetting.ALLOW_VIEW_SOURCE)) {
                popupMenu.addSeparator();
                // A new View Source action is made for each menu. It is not in the action manager,
                // so setEnabled does not affect it.
                popupMenu.add(HTMLActionManager.getViewSource(fHTMLBrowser));
            }

            // Makes the popup heavyweight rather than lightweight.
            popupMenu.setLightWeightPopupEnabled(false);
            return popupMenu;
        }
    }

}
