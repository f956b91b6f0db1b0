/*
 * Hosts one comparison as a desktop client. It owns the toolstrip tabs, key bindings and context
 * actions built from a toolstrip configuration, the central view, a status bar with legend, and
 * the resources to dispose when the client goes away. Instances are only built through
 * createComparisonReport, which constructs and adds them on the Swing event thread. The
 * constructor wires the report to the desktop and the event dispatcher and fires a created event.
 * Desktop callbacks then fire opened after the first activation, rebuild the toolstrip on dock
 * changes, defer a close while a closing event is out, and dispose everything once the report is
 * closed.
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
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MComponentInputMap;
import com.mathworks.mwswing.MJStartup;
import com.mathworks.services.ColorPrefs;
import com.mathworks.services.binding.MatlabKeyBindings;
import com.mathworks.toolbox.shared.computils.progress.widgets.OverlayProgressAffordance;
import com.mathworks.toolstrip.Toolstrip;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.toolstrip.factory.ContextTargetingManager;
import com.mathworks.toolstrip.factory.TSFactory;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.plaf.TSLookAndFeel;
import com.mathworks.util.Disposable;
import com.mathworks.util.PlatformInfo;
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
import java.lang.reflect.InaccessibleObjectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.lang.Validate;

/**
 * Desktop client representing a comparison.
 */
public class ComparisonReport extends DTClientBase {
    private static final String COMPONENT_CLIENT_NAME = "Comparison Report";
    /**
     * Key of a Boolean action property; actions whose value here is TRUE are registered as context
     * actions each time the toolstrip is rebuilt.
     */
    public static final String CONTEXT_ACTION_PROPERTY_NAME = "IsContextAction";
    private final Desktop fDesktop;
    private final ComparisonEventDispatcher fEventDispatcher;
    private final DTClientListener fReportListener = new ComparisonReportListener();

    /**
     * Tabs of the toolstrip currently shown, kept so that the next rebuild or the final disposal
     * can dispose them.
     */
    private final Collection<ToolstripTab> fToolstripTabs = new ArrayList<ToolstripTab>();

    /**
     * Resources disposed together after the report is closed; status bars, the progress overlay
     * and the focus clean-up are added here.
     */
    private final Collection<Disposable> fDisposables = new ArrayList<Disposable>();
    private final ComparisonServiceSet fComparisonServiceSet;

    /**
     * Enabled state each toolstrip action had when a close began, used to restore the actions if
     * the close is vetoed.
     */
    private final Map<Action, Boolean> fActionStateMap = new HashMap<Action, Boolean>();

    private ToolstripConfiguration fToolstripConfiguration;

    /**
     * Starts as a resource string, which is the title handed to the desktop when the report is
     * first added.
     */
    private String fTitle = ResourceManager.getString("comparisonreport.initialtitle");

    /**
     * Stays null until setShortTitle is called.
     */
    private String fShortTitle = null;

    private Component fCentralComponent = null;

    /**
     * Data of the most recent closing event, handed back to the desktop when the deferred close is
     * approved or vetoed.
     */
    private Object fClientClosingEventData = null;

    /**
     * True from the first closing request until a veto, so repeated closing events while a
     * decision is pending do not repeat the closing steps.
     */
    private final AtomicBoolean fIsClosing = new AtomicBoolean(false);

    public static void createComparisonReport(final Desktop desktop,
                                              final DTGroupPropertyProvider group,
                                              final ComparisonEventListener eventListener,
                                              final ComparisonServiceSet serviceSet,
                                              final ComparisonEventDispatcher reportEventDispatcher,
                                              final Supplier<ChangeNotifier<LegendType>> legendTypeSupplier) {
        // Construction and adding to the desktop happen later on the Swing event thread, so this
        // method returns before the report exists and gives the caller no reference to it. The
        // legend supplier is also only called then.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final ComparisonReport report =
                        new ComparisonReport(desktop, group, eventListener, serviceSet,
                                reportEventDispatcher, legendTypeSupplier.get());
                desktop.addClient(report, report.getTitle());
            }
        });
    }

    private ComparisonReport(final Desktop desktop,
                            final DTGroupPropertyProvider group,
                            final ComparisonEventListener eventListener,
                            final ComparisonServiceSet serviceSet,
                            final ComparisonEventDispatcher reportEventDispatcher,
                            final ChangeNotifier<LegendType> legendTypeNotifier) {
        super();
        Preconditions.checkNotNull("desktop", desktop);
        Preconditions.checkNotNull("mainEventListener", eventListener);
        Preconditions.checkNotNull("serviceSet", serviceSet);
        MJStartup.init();
        TSLookAndFeel.install();

        fDesktop = desktop;

        // The configuration has to exist before initLayout runs, because initLayout rebuilds the
        // toolstrip from it.
        fToolstripConfiguration = new ComparisonToolstripConfigurationProvider(fDesktop,
                this, serviceSet).getConfiguration();

        fComparisonServiceSet = serviceSet;

        fEventDispatcher = reportEventDispatcher;

        setName(COMPONENT_CLIENT_NAME);
        setMultipleInstances(true);

        // A null group is accepted; setGroup is then simply not called.
        if (group != null) {
            setGroup(group);
        }

        putClientProperty(DTClientProperty.DONT_REOPEN, Boolean.TRUE);

        fEventDispatcher.addComparisonEventListener(eventListener);
        desktop.addClientListener(this, fReportListener);

        initLayout();
        // The status bar is built once right away and then rebuilt on the event thread each time
        // the legend type notifier reports a change.
        final Runnable statusbarUpdateTask = createStatusBarUpdateTask(serviceSet, legendTypeNotifier);
        legendTypeNotifier.addListener(
                () -> SwingUtilities.invokeLater(statusbarUpdateTask));
        statusbarUpdateTask.run();
        listenForToolstripEventRequests();
        // The created event is fired last, after the passed listener is registered and the layout
        // and status bar exist.
        fEventDispatcher.fireComparisonEvent(new ComparisonEvent(this, CEventDataReportCreated.getInstance()));
    }

    /**
     * The returned task remembers the bar it installed last. Each run builds a fresh bar for the
     * current legend type, installs it, and registers it for disposal at close. Only then does it
     * dispose the bar it replaced.
     */
    private Runnable createStatusBarUpdateTask(final ComparisonServiceSet serviceSet, final ChangeNotifier<LegendType> legendType) {
        return new Runnable() {
            private ComparisonStatusBar fCurrentStatusBar;
            @Override
            public void run() {
                final ComparisonStatusBar oldStatusBar = fCurrentStatusBar;
                fCurrentStatusBar = ComparisonStatusBar.newInstance(serviceSet.getProgressController(), legendType.get());
                ComparisonReport.this.setStatusBar(fCurrentStatusBar);
                fDisposables.add(fCurrentStatusBar);
                if (oldStatusBar != null) {
                    oldStatusBar.dispose();
                }

            }
        };
    }

    /**
     * Make sure the toolstrip is regenerated when the report's toolstrip is requested to be regenerated.
     */
    private void listenForToolstripEventRequests() {
        fEventDispatcher.addComparisonEventListener(new ComparisonEventAdapter() {
            @Override
            public void processEvent(final ComparisonEvent event) {
                // Compares the event data with the shared regenerate-toolstrip instance; any other
                // event is ignored.
                if (CEventDataRegenerateToolstrip.getInstance().equals(event.getEventData())) {
                    // The rebuild is posted to the Swing event thread rather than run inside the
                    // dispatching call.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            updateToolstrip();
                        }
                    });
                }
            }
        });
    }

    public void close() {
        fDesktop.closeClient(this);
    }

    public void addReportListener(final ComparisonEventListener eventListener) {
        fEventDispatcher.addComparisonEventListener(eventListener);
    }

    public String getTitle() {
        return fTitle;
    }

    @Override
    public void setTitle(final String title) {
        // Null titles are rejected before the desktop is told, and the local copy is what getTitle
        // returns.
        Validate.notNull(title);
        super.setTitle(title);
        fTitle = title;
    }

    public String getShortTitle() {
        return fShortTitle;
    }

    @Override
    public void setShortTitle(final String shortTitle) {
        Validate.notNull(shortTitle);
        super.setShortTitle(shortTitle);
        fShortTitle = shortTitle;
    }

    public Component getCentralComponent() {
        return fCentralComponent;
    }

    /**
     * The component must be a JComponent, otherwise the cast fails. On a Mac an HTML-tagged
     * component is added as is. Otherwise it is wrapped in a progress overlay driven by the
     * service set's progress controller and executor, and that overlay is registered for disposal.
     * Each call also registers one more focus-manager clean-up.
     */
    public void setCentralComponent(final Component component) {
        Validate.notNull(component);
        final JComponent clientComponent = (JComponent) component;
        // On the Mac, HTML components are added directly, without the progress overlay.
        if (HTMLComponentTag.isAppiledTo(clientComponent) && PlatformInfo.isMacintosh()) {
            fCentralComponent = clientComponent;
            add(clientComponent, BorderLayout.CENTER);
        } else {
            final OverlayProgressAffordance progressOverlay =
                    new OverlayProgressAffordance(clientComponent,
                            fComparisonServiceSet.getProgressController(),
                            fComparisonServiceSet.getExecutorService());
            fDisposables.add(progressOverlay);
            fCentralComponent = progressOverlay.getComponent();
            add(fCentralComponent, BorderLayout.CENTER);
        }

        // Clears the static focus owner reference held by KeyboardFocusManager on disposal.
        fDisposables.add(new Disposable() {
            @Override
            public void dispose() {
                clearKeyboardFocusManagerReference();
            }
        });
    }

    /**
     * Clears a static KeyboardFocusManager field by reflection. If the running JDK lacks the
     * field or does not open it to this module, a warning is logged and nothing else happens.
     */
    private void clearKeyboardFocusManagerReference() {
        try {
            final Field focusOwner =
                    KeyboardFocusManager.class.getDeclaredField("newFocusOwner");
            focusOwner.setAccessible(true);
            // The field is static, so null is passed as the target object and null is stored as
            // its value.
            focusOwner.set(null, null);
        } catch (IllegalAccessException | NoSuchFieldException | InaccessibleObjectException e) {
            fComparisonServiceSet.getLogger().log(Level.WARNING, e);
        }
    }

    /**
     * Completes a deferred close using the data saved by the latest closing event.
     */
    public void approveClose() {
        approveClose(fClientClosingEventData);
    }

    /**
     * Rejects a deferred close, then clears the closing flag so a later close attempt runs the
     * closing steps again. It also sets the toolstrip actions back to the states saved when
     * closing began.
     */
    public void vetoCloseWithData() {
        vetoClose(fClientClosingEventData);
        fIsClosing.set(false);
        restoreToolstripActionStates();
    }

    public ToolstripConfiguration getToolstripConfiguration() {
        return fToolstripConfiguration;
    }

    /**
     * Setting a configuration rebuilds the toolstrip immediately.
     */
    public void setToolstripConfiguration(final ToolstripConfiguration toolstripConfiguration) {
        Validate.notNull(toolstripConfiguration);
        fToolstripConfiguration = toolstripConfiguration;
        updateToolstrip();
    }

    /**
     * Only fires a refresh event; listeners on the dispatcher do the actual refresh.
     */
    public void refresh() {
        fEventDispatcher.fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
    }

    public ComparisonEventDispatcher getEventDispatcher() {
        return fEventDispatcher;
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        // Draws a one pixel bottom border in the look and feel's control highlight color.
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager
                .getColor("controlLtHighlight")));
        setBackground(ColorPrefs.getBackgroundColor());
        updateToolstrip();
    }

    /**
     * Old tabs are disposed before new ones are created, and the new tabs replace the tracked list
     * so the next rebuild or close disposes them. Key bindings and context actions are
     * re-registered from the configuration each time. The tabs are then installed and the first
     * one selected.
     */
    private void updateToolstrip() {
        disposeToolstrip();

        final List<ToolstripTab> tabs = fToolstripConfiguration.createTabs();
        fToolstripTabs.clear();
        fToolstripTabs.addAll(tabs);
        registerKeyBindings();
        registerContextActions();

        setToolstripTabs(tabs.toArray(new ToolstripTab[tabs.size()]));
        selectFirstTab(tabs);
    }

    /**
     * Does nothing for an empty tab list or when the first tab has no toolstrip.
     */
    private static void selectFirstTab(final List<ToolstripTab> tabs) {
        if (!tabs.isEmpty()) {
            final ToolstripTab firstTab = tabs.get(0);
            final Toolstrip toolstrip = firstTab.getToolstrip();
            if (toolstrip != null) {
                toolstrip.setCurrentTab(firstTab.getName());
            }
        }
    }

    private void disposeToolstrip() {
        for (final ToolstripTab tab : fToolstripTabs) {
            TSFactory.disposeTab(tab);
        }
    }

    /**
     * A new input map is built on every rebuild and replaces the previous one, and the matching
     * actions go into the report's action map. It is bound to WHEN_IN_FOCUSED_WINDOW so shortcuts
     * fire whenever focus is anywhere in the report's window.
     */
    private void registerKeyBindings() {
        final MComponentInputMap inputMap = new MComponentInputMap(this);
        for (final ToolstripTabConfiguration tabConfiguration : fToolstripConfiguration
                .getTabConfigurations()) {
            final List<TSToolSet> toolSets = tabConfiguration.createToolSets();

            TSFactory.populate(inputMap, getActionMap(),
                    MatlabKeyBindings.getManager(), toolSets
                            .toArray(new TSToolSet[toolSets.size()]));
        }
        setInputMap(WHEN_IN_FOCUSED_WINDOW, inputMap);
    }

    /**
     * An action counts as a context action when its IsContextAction value is TRUE; a missing value
     * counts as false. The context-sensitive help action, matched by its Key value, is tagged with
     * the "help" tool name and added as well.
     */
    private void registerContextActions() {
        final Collection<Action> contextActions = new ArrayList<Action>();
        for (final Action action : getComparisonActionsFromToolstrip()) {
            final Boolean isContextAction = (Boolean) action.getValue(CONTEXT_ACTION_PROPERTY_NAME);
            if (isContextAction != null && isContextAction) {
                contextActions.add(action);
            }

            final String CSH_KEY = ActionIDHelp.getInstance().getName();
            if (CSH_KEY.equals(action.getValue("Key"))) {
                ContextTargetingManager.setToolName(action, "help");
                contextActions.add(action);
            }
        }
        setContextActions(contextActions.toArray(new Action[contextActions.size()]));
    }

    /**
     * Collects the actions of every tool set in every tab configuration except the one named
     * default_view_toolset. Those skipped actions are never disabled during a close or registered
     * as context actions.
     */
    private Iterable<Action> getComparisonActionsFromToolstrip() {
        final Collection<Action> actions = new ArrayList<Action>();
        for (ToolstripTabConfiguration tabConfiguration : fToolstripConfiguration.getTabConfigurations()) {
            for (TSToolSet toolSet : tabConfiguration.createToolSets()) {
                if ("default_view_toolset".equals(toolSet.getName())) {
                    // The default view tool set is skipped.
                    continue;
                }
                for (Map.Entry<String, Action> entry : toolSet.getActions()) {
                    actions.add(entry.getValue());
                }
            }
        }
        return actions;
    }

    /**
     * Records each action's enabled state before disabling it, so a veto can put it back.
     */
    private void disableToolstripActions() {
        for (final Action action : getComparisonActionsFromToolstrip()) {
            fActionStateMap.put(action, action.isEnabled());
            action.setEnabled(false);
        }
    }

    private void restoreToolstripActionStates() {
        for (Map.Entry<Action, Boolean> e : fActionStateMap.entrySet()){
            e.getKey().setEnabled(e.getValue());
        }
    }

    private void disposeDisposables() {
        for (final Disposable disposable : fDisposables) {
            disposable.dispose();
        }
    }

    /**
     * Turns desktop client callbacks into comparison events and drives the report's closing and
     * disposal.
     */
    private class ComparisonReportListener extends DTClientAdapter {
        /**
         * Set when the client opens and cleared on the first activation after that, so the opened
         * event fires once per opening rather than on every activation.
         */
        private boolean fFirstTimeActivated = false;

        public void clientOpened(final DTClientEvent event) {
            fFirstTimeActivated = true;
        }

        public void clientActivated(final DTClientEvent event) {
            if (fFirstTimeActivated) {
                fFirstTimeActivated = false;
                handleReportOpened();
            }
        }

        /**
         * Docking and undocking both rebuild the toolstrip.
         */
        public void clientUndocked(final DTClientEvent event) {
            updateToolstrip();
        }

        public void clientDocked(final DTClientEvent event) {
            updateToolstrip();
        }

        public void clientClosed(final DTClientEvent event) {
            handleReportClosed();
        }

        /**
         * The event data is saved on every call. Only the first call while no close is pending
         * disables the actions, defers the close and fires the closing event. The close then waits
         * for approveClose or vetoCloseWithData.
         */
        public void clientClosing(final DTClientEvent event) {
            fClientClosingEventData = event.getData();
            if (fIsClosing.compareAndSet(false, true)) {
                disableToolstripActions();
                deferClose();
                handleReportClosing();
            }
        }

        /**
         * Listeners are removed before the client and its resources are released, so no further
         * events reach them during disposal.
         */
        private synchronized void dispose() {
            fEventDispatcher.removeAllComparisonEventListeners();
            fDesktop.removeClientListener(ComparisonReport.this, fReportListener);
            fDesktop.removeClient(ComparisonReport.this);
            disposeToolstrip();
            disposeDisposables();
        }

        private void handleReportOpened() {
            fEventDispatcher.fireComparisonEvent(new ComparisonEvent(ComparisonReport.this, CEventDataReportOpened.getInstance()));
        }

        /**
         * The closed event is fired before dispose, because dispose removes every listener from
         * the dispatcher and the event would then reach no one.
         */
        private void handleReportClosed() {
            fEventDispatcher.fireComparisonEvent(new ComparisonEvent(ComparisonReport.this, CEventDataReportClosed.getInstance()));
            dispose();
        }

        private void handleReportClosing() {
            // Nothing is disposed here; the close may still be vetoed.
            fEventDispatcher.fireComparisonEvent(new ComparisonEvent(ComparisonReport.this, CEventDataReportClosing.getInstance()));
        }
    }
}
