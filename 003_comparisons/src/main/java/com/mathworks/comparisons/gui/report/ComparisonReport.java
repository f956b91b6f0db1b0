/*
 * Hosts a comparison's toolstrip, status bar and central view as a desktop client, and turns
 * desktop lifecycle callbacks into comparison events on a shared dispatcher. The static factory
 * builds each report on the Swing event thread. The constructor registers the caller's listener
 * before firing the created event, and lays out a toolstrip from a configuration that is rebuilt
 * on docking, undocking, a regenerate event or a new configuration. Closing takes two steps: a
 * closing request disables toolstrip actions, defers the close and fires a closing event from the
 * executor, and then approveClose or vetoCloseWithData must be called. On close, a closed event is
 * fired, and then listeners, tabs and every registered disposable are released.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.decorator.actionid.ActionIDHelp;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.ComparisonEventListener;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.event.data.CEventDataRegenerateToolstrip;
import com.mathworks.comparisons.event.data.CEventDataReportClosed;
import com.mathworks.comparisons.event.data.CEventDataReportClosing;
import com.mathworks.comparisons.event.data.CEventDataReportCreated;
import com.mathworks.comparisons.event.data.CEventDataReportOpened;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripConfigurationProvider;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MComponentInputMap;
import com.mathworks.services.ColorPrefs;
import com.mathworks.services.binding.MatlabKeyBindings;
import com.mathworks.toolbox.shared.computils.progress.widgets.OverlayProgressAffordance;
import com.mathworks.toolstrip.Toolstrip;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.toolstrip.factory.ContextTargetingManager;
import com.mathworks.toolstrip.factory.TSFactory;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.desk.DTClientAdapter;
import com.mathworks.widgets.desk.DTClientBase;
import com.mathworks.widgets.desk.DTClientEvent;
import com.mathworks.widgets.desk.DTClientListener;
import com.mathworks.widgets.desk.DTClientProperty;
import com.mathworks.widgets.desk.DTGroupPropertyProvider;
import com.mathworks.widgets.desk.Desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.lang.Validate;

public class ComparisonReport extends DTClientBase {
    public static void createComparisonReport(final Desktop desktop, final DTGroupPropertyProvider group, final ComparisonEventListener eventListener, final ComparisonServiceSet serviceSet, final ComparisonEventDispatcher comparisonEventDispatcher) {
        // Construction and adding to the desktop run later on the event thread, so this method
        // returns before the report exists and gives no handle to it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ComparisonReport retval = new ComparisonReport(desktop, group, eventListener, serviceSet, comparisonEventDispatcher);
                // At this point the title is still the initial resource string, unless the
                // constructor's listeners changed it.
                desktop.addClient(retval, retval.getTitle());
            }
        });
    }

    private static final String COMPONENT_CLIENT_NAME = "Comparison Report";
    public static final String CONTEXT_ACTION_PROPERTY_NAME = "IsContextAction";
    private final Desktop fDesktop;
    private final ComparisonEventDispatcher fEventDispatcher;
    private final DTClientListener fReportListener = new ComparisonReportListener();
    /**
     * Tabs currently shown, kept so they can be disposed before a rebuild and on close.
     */
    private final Collection<ToolstripTab> fToolstripTabs = new ArrayList<>();
    /**
     * Released in insertion order when the report closes.
     */
    private final Collection<Disposable> fDisposables = new ArrayList<>();
    private final ComparisonServiceSet fComparisonServiceSet;
    /**
     * Enabled state of each toolstrip action just before a close request disabled it, replayed if
     * the close is vetoed.
     */
    private final Map<Action, Boolean> fActionStateMap = new HashMap<>();
    private ToolstripConfiguration fToolstripConfiguration;
    private String fTitle = ResourceManager.getString("comparisonreport.initialtitle"); 
    private String fShortTitle = null; 
    private Component fCentralComponent = null;
    /**
     * Data from the latest desktop closing callback, passed back to the desktop by approveClose or
     * vetoCloseWithData; it is null until a close has been requested.
     */
    private Object fClientClosingEventData = null;
    /**
     * True from the first accepted closing request until a veto, so repeated closing callbacks do
     * not disable actions or fire closing events again.
     */
    private final AtomicBoolean fIsClosing = new AtomicBoolean(false);
    
    /**
     * Constructs a Comparison Report in a Desktop.
     * @param desktop the desktop in which the report will be contained.
     * @param dtGroupPropertyProvider
     * @param mainEventListener a user configured report listener
     */
    private ComparisonReport(final Desktop desktop, final DTGroupPropertyProvider dtGroupPropertyProvider, final ComparisonEventListener mainEventListener, final ComparisonServiceSet serviceSet, final ComparisonEventDispatcher eventDispatcher) {
        Preconditions.checkNotNull("desktop", desktop);
        Preconditions.checkNotNull("mainEventListener", mainEventListener);
        Preconditions.checkNotNull("serviceSet", serviceSet);
        
        fDesktop = desktop;
        // This must be set before initLayout runs, because initLayout builds the toolstrip from
        // it.
        fToolstripConfiguration = new ComparisonToolstripConfigurationProvider(fDesktop, this, serviceSet).getConfiguration();
        fComparisonServiceSet = serviceSet;
        fEventDispatcher = eventDispatcher;

        setName(COMPONENT_CLIENT_NAME);
        // Lets several comparison reports be open in the desktop at once.
        setMultipleInstances(true);
        if (dtGroupPropertyProvider != null) {
            setGroup(dtGroupPropertyProvider);
        }
        
        putClientProperty(DTClientProperty.DONT_REOPEN, Boolean.TRUE);
        
        // The caller's listener is added before the created event below, so it receives that
        // event.
        fEventDispatcher.addComparisonEventListener(mainEventListener);
        fDesktop.addClientListener(this, fReportListener);
        
        initLayout();
        ComparisonStatusBar statusBar = new ComparisonStatusBar(fComparisonServiceSet.getProgressController());
        setStatusBar(statusBar);
        fDisposables.add(statusBar);
        listenForToolstripEventRequests();
        // Fired last, once layout, status bar and toolstrip listeners are in place.
        fEventDispatcher.fireComparisonEvent(new ComparisonEvent(this, CEventDataReportCreated.getInstance()));
    }

    private void listenForToolstripEventRequests() {
        fEventDispatcher.addComparisonEventListener(new ComparisonEventAdapter() {
            @Override
            public void processEvent(final ComparisonEvent event) {
                if (CEventDataRegenerateToolstrip.getInstance().equals(event.getEventData())) {
                    // Regenerate requests may be fired from any thread, so the rebuild is moved
                    // onto the event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            updateToolstrip();
                        }});
                }
            }
        });
    }

    public void close() {
        // Goes through the desktop, which triggers the listener's closing callback rather than
        // closing at once.
        fDesktop.closeClient(this);
    }
    
    public void addReportListener(final ComparisonEventListener listener) {
        fEventDispatcher.addComparisonEventListener(listener);
    }
    
    /**
     * Retrieves the title of this report.
     * 
     * @return the title of the Report.
     */
    public String getTitle() {
        return fTitle;
    }

    /**
     * Sets the title for this report.
     * @param title The new title.  Cannot be null.
     */
    public void setTitle(final String title) {
        Validate.notNull(title);
        super.setTitle(title);
        fTitle = title;
    }

    /**
     * Retrieves the short title of this report.
     * 
     * @return the short title of the Report.
     */
    public String getShortTitle() {
        return fShortTitle;
    }
    
    /**
     * Sets the short title for this report.
     * 
     * @param shortTitle The new short title.  Cannot be null.
     */
    public void setShortTitle(final String shortTitle) {
        Validate.notNull(shortTitle);
        super.setShortTitle(shortTitle);
        fShortTitle = shortTitle;
    }
    
    /**
     * Get the central Component embedded in this ComparisonReport.
     * 
     * @return central Component.
     */
    public Component getCentralComponent() {
        return fCentralComponent;
    }
    
    /**
     * Sets the central component in this comparison.
     * 
     * @param newCentralComponent The central component to place in this report.  Cannot be null.
     */
    public void setCentralComponent(final Component newCentralComponent) {
        Validate.notNull(newCentralComponent);
        // The cast means a component that is not a JComponent fails here with a
        // ClassCastException.
        OverlayProgressAffordance centralComponent = new OverlayProgressAffordance((JComponent)newCentralComponent, 
                                                                                   fComparisonServiceSet.getProgressController(), 
                                                                                   fComparisonServiceSet.getExecutorService());
        // The overlay and the focus-reference cleanup below are released only when the report
        // closes, not when another central component is set.
        fDisposables.add(centralComponent);
        fCentralComponent = centralComponent.getComponent();
        add(fCentralComponent, BorderLayout.CENTER);
        
        fDisposables.add(new Disposable() {
            public void dispose() {
                clearKeyboardFocusManagerReference();
            }
        });
    }
    
    /**
     * Clears the KeyboardFocusManager.newFocusOwner reference via reflection.
     */
    private void clearKeyboardFocusManagerReference() {
        try {
            // The focus manager holds this field statically, so it can still refer to a component
            // of this report after closing; setting it to null drops that reference. Failure is
            // logged and does not stop disposal.
            Field field = KeyboardFocusManager.class.getDeclaredField("newFocusOwner");
            field.setAccessible(true);
            field.set(null, null);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            fComparisonServiceSet.getLogger().log(Level.WARNING, e);
        }
    }

    /**
     * Approves closing the report.  This can only be called after the report has been made aware
     * that a close request has been requested.
     */
    public void approveClose() {
        approveClose(fClientClosingEventData);
    }
    
    /**
     * Vetoes closing the report.  This can only be called after the report has been made aware
     * that a close request has been requested.
     */
    public void vetoCloseWithData() {
        // Resetting the flag lets a later close request go through the full closing sequence
        // again, and the saved states re-enable only the actions that were enabled before.
        vetoClose(fClientClosingEventData);
        fIsClosing.set(false);
        restoreToolstripActionStates();
    }
    
    /**
     * Gets the ToolstripConfiguration of this report.
     * 
     * @return Toolstrip for the report.
     */
    public ToolstripConfiguration getToolstripConfiguration() {
        return fToolstripConfiguration;
    }
    
    /**
     * Sets the toolstrip configuration for this report.
     * 
     * @param configuration custom saved configuration for the toolstrip.  Cannot be null.
     */
    public void setToolstripConfiguration(final ToolstripConfiguration configuration) {
        Validate.notNull(configuration);
        fToolstripConfiguration = configuration;
        // Rebuilds at once on the calling thread, unlike the regenerate event, which defers to the
        // event thread.
        updateToolstrip();
    }

    /**
     * Sends a refresh event to all listeners.
     */
    public void refresh() {
        fEventDispatcher.fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
    }
    
    public ComparisonEventDispatcher getEventDispatcher() {
        return fEventDispatcher;
    }
    
    private void initLayout() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlLtHighlight")));
        setBackground(ColorPrefs.getBackgroundColor());
        updateToolstrip();
    }
    
    private void updateToolstrip() {
        // Old tabs are disposed before being dropped from the collection, which then holds only
        // the new ones.
        disposeToolstrip();
        List<ToolstripTab> tabs = fToolstripConfiguration.createTabs();
        fToolstripTabs.clear();
        fToolstripTabs.addAll(tabs);
        
        // Key bindings and context actions are rebuilt each time, because the configuration or
        // docking state may have changed.
        registerKeyBindings();
        registerContextActions();
        setToolstripTabs(tabs.toArray(new ToolstripTab[tabs.size()]));
        selectFirstTab(tabs);
    }
    
    private static void selectFirstTab(final List<ToolstripTab> tabs) {
        // An empty configuration leaves the toolstrip without a selected tab.
        if (!tabs.isEmpty()) {
            ToolstripTab firstTab = tabs.get(0);
            
            Toolstrip toolstrip = firstTab.getToolstrip();
            if (toolstrip != null) {
                toolstrip.setCurrentTab(firstTab.getName());
            }
        }
    }
    
    private void disposeToolstrip() {
        for (ToolstripTab tab : fToolstripTabs) {
            TSFactory.disposeTab(tab);
        }
    }
    
    private void registerKeyBindings() {
        // A fresh map replaces the previous bindings entirely, and WHEN_IN_FOCUSED_WINDOW makes
        // shortcuts fire while focus is anywhere in the window.
        MComponentInputMap inputMap = new MComponentInputMap(this);
 
        for (ToolstripTabConfiguration tabConfiguration : fToolstripConfiguration.getTabConfigurations()) {
            List<TSToolSet> toolSets = tabConfiguration.createToolSets();
            
            TSFactory.populate(inputMap,
                               getActionMap(),
                               MatlabKeyBindings.getManager(),
                               toolSets.toArray(new TSToolSet[toolSets.size()]));
        }
        setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
    }

    private void registerContextActions() {
        final Collection<Action> actionsThatApplyToAllContexts = new ArrayList<>();
        // An action is kept when it is flagged with the context property or when its Key matches
        // the help action's name; a help action that is also flagged is added twice.
        for (Action action : getComparisonActionsFromToolstrip()) {
            if (Boolean.TRUE.equals(action.getValue(CONTEXT_ACTION_PROPERTY_NAME))) {
                actionsThatApplyToAllContexts.add(action);
            }
            // The Help action gets its context tool name set here.
            if ((ActionIDHelp.getInstance().getName()).equals(action.getValue("Key"))) {
                ContextTargetingManager.setToolName(action, "help");
                actionsThatApplyToAllContexts.add(action);
            }
        }
        
        setContextActions(actionsThatApplyToAllContexts.toArray(new Action[actionsThatApplyToAllContexts.size()]));
    }
    
    @SuppressWarnings("unchecked")
    private Iterable<Action> getComparisonActionsFromToolstrip() {
        final Collection<Action> retval = new ArrayList<>();
        for (ToolstripTabConfiguration tabConfiguration : fToolstripConfiguration.getTabConfigurations()) {
            for (TSToolSet toolSet : tabConfiguration.createToolSets()) {
                // Actions from the default view tool set are left out, so they are neither context
                // actions nor disabled during closing.
                if ("default_view_toolset".equals(toolSet.getName())) {
                    
                    continue;
                }
                // getActions is cast through a wildcard set to reach its entries, and each entry's
                // value is assumed to be an Action.
                for (Map.Entry<?, ?> action : (Set<Map.Entry<?, ?>>) (Set<?>) toolSet.getActions()) {
                    retval.add((Action) action.getValue());
                }
            }
        }
        return retval;
    }
    
    private void disableToolstripActions() {
        for (Action action : getComparisonActionsFromToolstrip()) {
            // The prior state is saved before disabling, so restoreToolstripActionStates can
            // return each action to it.
            fActionStateMap.put(action, action.isEnabled());
            action.setEnabled(false);
        }
    }
    
    private void restoreToolstripActionStates() {
        for (Map.Entry<Action, Boolean> actionState : fActionStateMap.entrySet()) {
            actionState.getKey().setEnabled(actionState.getValue());
        }
    }
    
    /**
     * Listens for interesting Desktop-related events like docking, closing, etc.  Converts
     * those events into comparison events that are sent to the registered comparison event
     * listeners.
     */
    private class ComparisonReportListener extends DTClientAdapter {
        /**
         * Set when the desktop opens the client, so that only the first activation after opening
         * fires the opened event.
         */
        private boolean fFirstTimeActivated = false;
        
        @Override
        public void clientOpened(final DTClientEvent event) {
            fFirstTimeActivated = true;
        }
        
        @Override
        public void clientActivated(final DTClientEvent event) {
            if (fFirstTimeActivated) {
                fFirstTimeActivated = false;
                handleReportOpened();
            }
        }
        
        @Override
        public void clientUndocked(final DTClientEvent event) {
            updateToolstrip();
        }

        @Override
        public void clientDocked(final DTClientEvent event) {
            updateToolstrip();
        }

        @Override
        public void clientClosed(final DTClientEvent event) {
            handleReportClosed();
        }
        
        @Override
        public void clientClosing(final DTClientEvent event) {
            fClientClosingEventData = event.getData();
            // Only the first request while not already closing starts the sequence. The event data
            // above is still updated on every request, so approve or veto always uses the latest
            // data.
            if (fIsClosing.compareAndSet(false, true)) {
                disableToolstripActions();
                // The desktop waits for approveClose or vetoCloseWithData instead of closing now.
                deferClose();
                handleReportClosing();
            }
        }
        
        private synchronized void dispose() {
            // Every dispatcher listener is removed, including the caller's, so no event reaches
            // them after this point.
            fEventDispatcher.removeAllComparisonEventListeners();
            fDesktop.removeClientListener(ComparisonReport.this, fReportListener);
            fDesktop.removeClient(ComparisonReport.this);
            disposeToolstrip();
            for (Disposable disposable : fDisposables) {
                disposable.dispose();
            }
        }

        private void handleReportOpened() {
            fEventDispatcher.fireComparisonEvent(new ComparisonEvent(ComparisonReport.this, CEventDataReportOpened.getInstance()));
        }
        
        private void handleReportClosed() {
            // Fired before dispose, because dispose removes every listener that could receive it.
            fEventDispatcher.fireComparisonEvent(new ComparisonEvent(ComparisonReport.this, CEventDataReportClosed.getInstance()));
            dispose();
        }

        private void handleReportClosing() {
            // The closing event is fired on the executor's thread, so listeners that decide
            // whether to approve or veto run off the event thread.
            fComparisonServiceSet.getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    fEventDispatcher.fireComparisonEvent(new ComparisonEvent(ComparisonReport.this, CEventDataReportClosing.getInstance()));
                }
            });
        }
    }
}
