/*
 * Adds text merging, undo and redo, saving of the right-hand file, filtering and file opening to
 * an HTML comparison report that is drawn in an embedded browser. Merge, undo and redo actions run
 * browser scripts on a single-thread executor. The browser answers with SelectionChanged,
 * MergeFinished and OpenFileRequest events, whose handlers turn actions on or off and copy the
 * merged text into the right source. The left and right sources, the last applied filter memento
 * and two refresh flags are shared by the actions, handlers and listeners. The browser must exist
 * before initializeActions runs and before the handlers subscribe in createCentralComponent, and
 * setComparisonSources must be called before merging can turn on.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.PopupMenuProvider;
import com.mathworks.comparisons.decorator.actionid.ActionIDNext;
import com.mathworks.comparisons.decorator.actionid.ActionIDPrevious;
import com.mathworks.comparisons.decorator.actionid.ActionIDRefresh;
import com.mathworks.comparisons.decorator.actionid.ActionIDSaveAs;
import com.mathworks.comparisons.decorator.actionid.ActionIDSwapSides;
import com.mathworks.comparisons.decorator.actionid.ActionIdMerge;
import com.mathworks.comparisons.decorator.actionid.ActionIdRedo;
import com.mathworks.comparisons.decorator.actionid.ActionIdSaveRightFile;
import com.mathworks.comparisons.decorator.actionid.ActionIdSaveRightFileAs;
import com.mathworks.comparisons.decorator.actionid.ActionIdUndoMerge;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.comparisons.decorator.htmlreport.event.OpenFileRequest;
import com.mathworks.comparisons.decorator.htmlreport.event.SelectionChanged;
import com.mathworks.comparisons.decorator.htmlreport.toolstrip.TextComparisonToolstripConfigurationContributor;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.side.TwoWayMergeChoice;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.event.data.CEventDataComparisonFinished;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.actions.AcceptActions;
import com.mathworks.comparisons.gui.actions.AcceptActionsFactory;
import com.mathworks.comparisons.gui.dialogs.MergeErrorDialog;
import com.mathworks.comparisons.gui.dialogs.OverwriteFileWarningDialog;
import com.mathworks.comparisons.gui.dialogs.UndoWarningDialog;
import com.mathworks.comparisons.gui.report.DoNothingUICloseVetoFactory;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.report.UICloseVeto;
import com.mathworks.comparisons.gui.report.UICloseVetoFactory;
import com.mathworks.comparisons.gui.report.toolstrip.AcceptToolsTabConfigurationFactory;
import com.mathworks.comparisons.gui.util.UIServiceSetAdaptor;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.CompoundMergeSessionFinishListener;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.ComparisonParameterAllowMerging;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.scm.CParameterSourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeDataUtils;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.TextMergeAwareComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.text.TextMergeUtils;
import com.mathworks.comparisons.text.filter.TextComparisonFilterState;
import com.mathworks.comparisons.text.gui.DirtyFileUICloseVetoFactory;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.CurrentMatlab;
import com.mathworks.comparisons.util.FeatureSwitches;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.Restorable;
import com.mathworks.comparisons.util.SetableAlwaysNotify;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.jmi.Matlab;
import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.mwswing.ChildAction;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFormattedTextField;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.toolbox.shared.computils.ExceptionThrowingRunnable;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;
import com.mathworks.toolbox.shared.computils.types.Retriever;
import com.mathworks.toolstrip.factory.ContextTargetingManager;
import com.mathworks.util.Disposable;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.collections.CopyOnWriteList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.commons.collections15.Transformer;

public class HTMLTextReportDecorator extends HTMLReportDecorator {
    /**
     * Static and shared by every instance. The constructor reads it once, and when it holds null
     * each decorator builds its own DirtyFileUICloseVetoFactory bound to its right source instead.
     */
    private static final AtomicReference<UICloseVetoFactory> UI_CLOSE_VETO_FACTORY = new AtomicReference<UICloseVetoFactory>();

    private final Action fMergeAction;
    private final Action fUndoAction;
    private final Action fRedoAction;
    private final Action fSaveRightFileAction;
    private final Action fSaveRightFileAsAction;
    /**
     * Stays null until initializeActions builds it from the browser. enableTextComparisonOptions
     * and the popup menu dereference it, so initializeActions has to run first.
     */
    private Action fNextAction = null;
    private Action fPreviousAction = null;
    private final PropertyChangeListener fColumnsVisibleChangeListener;
    private final ComparisonServiceSet fComparisonServiceSet;
    private final ComparisonParameterSet fParameters;
    /**
     * A single thread means merge, undo and redo scripts, and the MergeFinished processing
     * submitted afterwards, run one at a time in submission order. dispose shuts it down.
     */
    private final ExecutorService fExecutor = Executors.newSingleThreadExecutor();
    private final ComparisonEventDispatcher fEventSupport;
    /**
     * Starts as true and is overwritten by the allow-merging parameter when that parameter is
     * present. Read both in the constructor, to decide whether merge, undo and redo are
     * registered, and in the toolstrip, to decide whether the accept tab is added.
     */
    private final AtomicBoolean fMergeEnabled = new AtomicBoolean(true);
    /**
     * Holds the veto that canClose consults. closeReport swaps in a do-nothing veto so that a
     * close started by an accept action is not blocked by a prompt.
     */
    private final AtomicReference<UICloseVeto> fUICloseVeto = new AtomicReference<UICloseVeto>(null);
    /**
     * True while no filter-triggered refresh is in flight. saveFiltersAndRefresh flips it to false
     * when it fires a refresh, and the ComparisonFinished listener sets it back to true.
     */
    private final AtomicBoolean fCanRefreshOnFilter = new AtomicBoolean(true);
    /**
     * Marks a filter change that arrived while a refresh was running. Example: filter A fires a
     * refresh and sets the flag above to false; filter B arrives before that refresh finishes and
     * sets this flag to true; on ComparisonFinished this flag is swapped back to false and one
     * more refresh is fired; the ComparisonFinished after that one re-allows immediate refreshes.
     */
    private final AtomicBoolean fExecuteRefreshOnFilter = new AtomicBoolean(false);

    /**
     * Volatile because it is read on the event thread, the report executor and the service
     * executor. It is null until setComparisonSources runs, and merge enabling checks for that
     * null.
     */
    private volatile TextMergeAwareComparisonSource fRightComparisonSource;
    private volatile TextMergeAwareComparisonSource fLeftComparisonSource;
    /**
     * Memento of the last filter state that was applied. It starts as null, and by the equals
     * contract a memento never equals null, so the first non-null state is never treated as
     * unchanged.
     */
    private volatile Restorable.Memento fCurrentFilterState;
    /**
     * Blocks only the re-enabling of next and previous. Disabling still goes through.
     */
    private boolean fKeepDisabled = false;

    /**
     * Volatile because a merge, undo or redo action sets it on the event thread, and the
     * MergeFinished handler closes it on the executor thread.
     */
    private volatile MutableProgressTask fCurrentProgressTask;
    /**
     * Built lazily on the first getToolstripConfiguration call and reused by later calls, so the
     * filter notifier and the column listener are created only once.
     */
    private TextComparisonToolstripConfigurationContributor fToolstripConfigurationContributor;

    /**
     * Each entry is disposed and the collection cleared in dispose, before the superclass is
     * disposed.
     */
    private final Collection<Disposable> fDisposables;

    public HTMLTextReportDecorator(final ComparisonEventDispatcher eventSupport,
                                   PropertyChangeListener columnsVisibleChangeListener,
                                   final ComparisonServiceSet comparisonServiceSet,
                                   ComparisonParameterSet parameters) {
        // The superclass gets the source-control merge data taken from the same parameter set that
        // this class keeps.
        super(eventSupport, SourceControlMergeDataUtils.getMergeData(parameters));
        fColumnsVisibleChangeListener = columnsVisibleChangeListener;

        fEventSupport = eventSupport;
        fComparisonServiceSet = comparisonServiceSet;
        fParameters = parameters;


        UICloseVetoFactory uiCloseVetoFactory = UI_CLOSE_VETO_FACTORY.get();
        if (uiCloseVetoFactory == null) {
            // The retriever reads the field on each call, so the veto sees a right source set
            // later through setComparisonSources rather than the null it held at construction.
            uiCloseVetoFactory = new DirtyFileUICloseVetoFactory(new Retriever<TextMergeAwareComparisonSource>() {
                @Override
                public TextMergeAwareComparisonSource get() {
                    return fRightComparisonSource;
                }
            });
        }
        // The renderer component is also fetched lazily, because the veto may be created before
        // the central component exists.
        fUICloseVeto.set(uiCloseVetoFactory.create(comparisonServiceSet, new Retriever<JComponent>() {
            @Override
            public JComponent get() {
                return (JComponent) getHtmlRendererComponent();
            }
        }));

        // Both save actions are registered regardless of the merge setting. enableControls turns
        // them off, and MergeFinishedEventHandler turns them on only while undo operations exist,
        // that is, while unsaved merges exist.
        fSaveRightFileAction = createSaveRightFileAction();
        getActionManager().addAction(ActionIdSaveRightFile.getInstance().getName(), fSaveRightFileAction);

        fSaveRightFileAsAction = createSaveRightFileAsAction();
        getActionManager().addAction(ActionIdSaveRightFileAs.getInstance().getName(), fSaveRightFileAsAction);

        // The merge, undo and redo actions are created even when merging is disabled, because the
        // final fields are still toggled by disableControls, enableControls and the handlers. When
        // merging is disabled they are just not registered.
        fMergeAction = createMergeAction();
        fUndoAction = createUndoAction();
        fRedoAction = createRedoAction();

        if (fParameters.hasParameter(ComparisonParameterAllowMerging.getInstance())) {
            fMergeEnabled.set(fParameters.getValue(ComparisonParameterAllowMerging.getInstance()));
        }
        if (fMergeEnabled.get()) {
            getActionManager().addAction(ActionIdMerge.getInstance().getName(), fMergeAction);
            getActionManager().addAction(ActionIdUndoMerge.getInstance().getName(), fUndoAction);
            getActionManager().addAction(ActionIdRedo.getInstance().getName(), fRedoAction);
        }

        // Closes the deferred-refresh loop that starts in saveFiltersAndRefresh. When a comparison
        // finishes, either the pending filter refresh fires now or immediate refreshes are allowed
        // again.
        fEventSupport.addComparisonEventListener(new ComparisonEventAdapter() {
            @Override
            public void processEvent(ComparisonEvent event) {
                if (event.getEventData().equals(CEventDataComparisonFinished.getInstance())) {
                    // compareAndSet claims the pending refresh in one atomic step, so one finished
                    // comparison fires at most one deferred refresh. fCanRefreshOnFilter stays
                    // false until that refresh finishes in turn.
                    if (fExecuteRefreshOnFilter.compareAndSet(true, false)) {
                        fireRefreshReportEvent();
                    }
                    else {
                        fCanRefreshOnFilter.set(true);
                    }
                }
            }
        });
        fDisposables = new CopyOnWriteList<Disposable>();
    }

    /**
     * Delegates to whichever veto is current. With the default factory the answer depends on the
     * right source, read through the retriever at call time.
     */
    public boolean canClose() {
        return fUICloseVeto.get().canClose();
    }

    @Override
    public void dispose() {
        // Shutting down stops new submissions, while tasks already queued may still run. The
        // registered disposables go next, and the superclass last.
        fExecutor.shutdown();
        for (Disposable disposable : fDisposables) {
            disposable.dispose();
        }
        fDisposables.clear();
        super.dispose();
    }

    @Override
    public Component createCentralComponent() {
        // The superclass creates the browser, so the event subscriptions below can only follow
        // that call.
        Component centralComponent = super.createCentralComponent();
        final EmbeddedHTMLBrowser browser = getHTMLBrowser();
        browser.subscribe(SelectionChanged.class, createSelectionChangedHandler());
        // File-open requests are resolved to a source by side: a LEFT two-way merge choice maps to
        // the left source, and any other choice maps to the right source. Both are read when the
        // request arrives.
        browser.subscribe(OpenFileRequest.class,
                new OpenFileRequestHandler(fComparisonServiceSet.getExecutorService(),
                        new Transformer<ComparisonSide, TextMergeAwareComparisonSource>() {
                            @Override
                            public TextMergeAwareComparisonSource transform(ComparisonSide side) {
                                final TwoWayMergeChoice mergeChoice = SideUtil.getTwoMergeChoice(side);
                                return TwoWayMergeChoice.LEFT.equals(mergeChoice) ? fLeftComparisonSource : fRightComparisonSource;
                            }
                        }));
        browser.subscribe(MergeFinished.class, createMergeFinishedHandler());
        return centralComponent;
    }

    @Override
    public ToolstripConfiguration getToolstripConfiguration(ToolstripConfiguration configuration) {

        final boolean postMergeHookAware = isPostMergeHookAware();

        // The contributor and its listeners are built once. Later calls only contribute the
        // existing contributor to the new configuration.
        if (fToolstripConfigurationContributor == null) {
            // The always-notify setter reports every set, including repeats. applyFilters then
            // drops states whose memento equals the last applied one.
            final SetableChangeNotifier<TextComparisonFilterState> notifier =
                    new SetableAlwaysNotify<TextComparisonFilterState>(new TextComparisonFilterState(fParameters));
            notifier.addListener(new ChangeNotifier.ChangeListener() {
                @Override
                public void changed() {
                    applyFilters(notifier.get());
                }
            });

            fToolstripConfigurationContributor = new TextComparisonToolstripConfigurationContributor(getActionManager(),
                    notifier,
                    new PropertyChangeListener() {
                        // Integer.MIN_VALUE is the sentinel for no rejected value pending, so it
                        // can never match a real column count.
                        private int fPreviouslyRejectedValue = Integer.MIN_VALUE;

                        @Override
                        public void propertyChange(PropertyChangeEvent evt) {
                            // Only changes to the field's "value" property are acted on. Other
                            // property events from the same text field are ignored.
                            if ("value".equals(evt.getPropertyName())) {
                                // A clean right file means nothing can be lost, so the column
                                // change passes straight to the outer listener without a prompt.
                                if (!isRightFileDirty()) {
                                    fColumnsVisibleChangeListener.propertyChange(evt);
                                } else {
                                    int intValue = (Integer) evt.getNewValue();
                                    // Example: the user changes 80 to 100 and answers no. The
                                    // field is set back to 80, which raises a second event with
                                    // new value 80. That event matches the remembered value,
                                    // clears it and is dropped, so the dialog appears only once.
                                    if (fPreviouslyRejectedValue == intValue) {
                                        // This change restores the previously rejected value, so it is ignored.
                                        fPreviouslyRejectedValue = Integer.MIN_VALUE;
                                        return;
                                    }
                                    if (showLoseMergesDialog() == UndoWarningDialog.Option.YES) {
                                        fColumnsVisibleChangeListener.propertyChange(evt);
                                    } else {
                                        // Restore the old value and remember it so the resulting
                                        // change event does not prompt again.
                                        fPreviouslyRejectedValue = (Integer) evt.getOldValue();
                                        // The cast relies on the event source being the formatted
                                        // text field that holds the column count.
                                        MJFormattedTextField source = (MJFormattedTextField) evt.getSource();
                                        source.setValue(fPreviouslyRejectedValue);
                                    }
                                }
                            }
                        }
                    },
                    getHtmlRendererComponent(),
                    new Retriever<Boolean>() {
                        @Override
                        public Boolean get() {
                            return fMergeEnabled.get();
                        }
                    },
                    postMergeHookAware,
                    getActionsEnabledNotifier());
        }

        // The superclass builds the configuration first, and the text contributor then adds its
        // controls to it.
        final ToolstripConfiguration toolstripConfiguration = super.getToolstripConfiguration(configuration);
        fToolstripConfigurationContributor.contributeToConfiguration(toolstripConfiguration);
        // The accept tab appears only when merging is allowed and the parameters carry
        // source-control merge data. The second condition also makes sure createAcceptActions
        // finds merge data to read.
        if (fMergeEnabled.get() && postMergeHookAware) {
            toolstripConfiguration.addTab(new AcceptToolsTabConfigurationFactory(
                    configuration.getTabConfiguration("COMPARISON"),
                    createAcceptActions(),
                    fParameters).createConfiguration());
        }

        return configuration;
    }

    private AcceptActions createAcceptActions() {
        // Read afresh from the parameters. Its target file is handed on as the file the accept
        // actions work with.
        SourceControlMergeData mergeData = SourceControlMergeDataUtils.getMergeData(fParameters);
        return AcceptActionsFactory.createAcceptActions(
                new UIServiceSetAdaptor(fComparisonServiceSet),
                new AcceptActionsFactory.SaveFile() {
                    @Override
                    public File save() throws ComparisonException {
                        try {
                            fRightComparisonSource.setText(getRightTextFromReport());
                            saveRightFile();
                        } catch (Exception e) {
                            throw new ComparisonException(e);
                        }
                        return fRightComparisonSource.getFile();
                    }
                },
                new AcceptActionsFactory.CloseReport() {
                    @Override
                    public void closeReport() {
                        //disable user prompt veto that comes with normal window closing behaviour
                        fUICloseVeto.getAndSet(new DoNothingUICloseVetoFactory().create(fComparisonServiceSet,
                                new Retriever<JComponent>() {
                                    @Override
                                    public JComponent get() {
                                        return (JComponent) getHtmlRendererComponent();
                                    }
                                }));
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                GUIUtil.getOwningComparisonReport(getHtmlRendererComponent()).close();
                            }
                        });
                    }
                },
                new CompoundMergeSessionFinishListener(fParameters),
                mergeData.getTargetFileInformation().getFile());
    }

    private boolean isPostMergeHookAware() {
        // True exactly when the source-control merge data parameter is present in the parameter
        // set.
        return fParameters.hasParameter(CParameterSourceControlMergeData.getInstance());
    }

    @Override
    public void disableControls() {
        // Everything goes off together: base controls, navigation, merge, undo, redo and both save
        // actions.
        super.disableControls();
        enableTextComparisonOptions(false);
        fMergeAction.setEnabled(false);
        fUndoAction.setEnabled(false);
        fRedoAction.setEnabled(false);
        setSaveActionEnabledStates(false);
    }

    @Override
    public void enableControls() {
        super.enableControls();
        enableTextComparisonOptions(true);
        fMergeAction.setEnabled(false); //enabled again by the report event handlers
        fUndoAction.setEnabled(false);
        fRedoAction.setEnabled(false);
        setSaveActionEnabledStates(false); // enabled again by the report event handlers
    }

    /**
     * Both fields are volatile, so executor threads see the new sources. Until the right source is
     * non-null, both handlers keep the merge action off.
     */
    public void setComparisonSources(TextMergeAwareComparisonSource leftSource,
                                     TextMergeAwareComparisonSource rightSource) {
        fLeftComparisonSource = leftSource;
        fRightComparisonSource = rightSource;
    }

    public void keepTextComparisonOptionsDisabled(boolean disabled) {
        this.fKeepDisabled = disabled;
    }

    /**
     * Protected so that subclasses can supply another handler. This one gets the merge action and
     * a lazy view of the right source.
     */
    protected EventHandler<SelectionChanged> createSelectionChangedHandler() {
        return new SelectionChangedHandler(fMergeAction, new Retriever<ComparisonSource>() {
            @Override
            public ComparisonSource get() {
                return fRightComparisonSource;
            }
        });
    }

    protected EventHandler<MergeFinished> createMergeFinishedHandler() {
        return new MergeFinishedEventHandler();
    }

    protected MutableProgressTask getCurrentProgressTask() {
        return fCurrentProgressTask;
    }

    /**
     * Polls the browser script for up to 2000 ms, calling it again right away while it returns
     * null. After the timeout a null text becomes an empty string on 64-bit Windows and a
     * localized exception elsewhere.
     */
    protected String getRightTextFromReport() throws Exception {
        String text = null;
        // Try to retrieve the text from the browser for at most 2 sec
        long timeOut = 2000L;
        long startTime = System.currentTimeMillis();
        while (text == null && (System.currentTimeMillis() < (startTime + timeOut))) {
            text = getHTMLBrowser().executeScript("getFileNodeTextById('rightText')");
        }

        // On 64-bit Windows a missing text yields an empty string instead of an error
        if (text == null && PlatformInfo.isWindows64()) {
            text = "";
        } else if (text == null) {
            throw new Exception(ResourceManager.format("text.merge.operation.failed"));
        }

        return text;
    }

    @Override
    protected void initializeActions() {
        super.initializeActions();

        // Next and previous are built from the browser, so this runs only after the browser
        // exists. They are registered under their action IDs for the toolstrip and popup.
        fNextAction = HTMLActionManager.getNext(getHTMLBrowser());
        getActionManager().addAction(ActionIDNext.getInstance().getName(), fNextAction);
        fPreviousAction = HTMLActionManager.getPrevious(getHTMLBrowser());
        getActionManager().addAction(ActionIDPrevious.getInstance().getName(), fPreviousAction);

        // The base refresh action is wrapped and re-registered under the same name. With a dirty
        // right file it runs only after the user confirms losing merges; otherwise it runs
        // directly.
        final Action baseRefreshAction = getActionManager().getAction(ActionIDRefresh.getInstance().getName());
        final ChildAction refreshAction = new ChildAction(baseRefreshAction) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isRightFileDirty()) {
                    if (showLoseMergesDialog() == UndoWarningDialog.Option.YES) {
                        baseRefreshAction.actionPerformed(e);
                    }
                } else {
                    baseRefreshAction.actionPerformed(e);
                }
            }
        };
        getActionManager().addAction(ActionIDRefresh.getInstance().getName(), refreshAction);

        // Swap sides is wrapped the same way, because swapping also rebuilds the report and drops
        // merges that have not been saved.
        final Action baseSwapSidesAction = getActionManager().getAction(ActionIDSwapSides.getInstance().getName());
        final ChildAction swapSidesAction = new ChildAction(baseSwapSidesAction) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isRightFileDirty()) {
                    if (showLoseMergesDialog() == UndoWarningDialog.Option.YES) {
                        baseSwapSidesAction.actionPerformed(e);
                    }
                } else {
                    baseSwapSidesAction.actionPerformed(e);
                }
            }
        };
        getActionManager().addAction(ActionIDSwapSides.getInstance().getName(), swapSidesAction);

        // Debug mode uses the browser's own save-as action; otherwise a SaveAsHTMLAction bound to
        // the browser and the service set is used.
        final Action saveAsAction = FeatureSwitches.isDebugMode() ? HTMLActionManager.getSaveAs(getHTMLBrowser()) : new SaveAsHTMLAction(
                getHTMLBrowser(), fComparisonServiceSet);
        getActionManager().addAction(ActionIDSaveAs.getInstance().getName(), saveAsAction);
    }

    @Override
    protected PopupMenuProvider createPopupMenuProvider() {
        return new TextReportPopupMenuProvider();
    }

    protected Action getMergeAction() {
        return fMergeAction;
    }

    protected Action getUndoAction() {
        return fUndoAction;
    }

    protected Action getRedoAction() {
        return fRedoAction;
    }

    protected ExecutorService getExecutor() {
        return fExecutor;
    }

    private void enableTextComparisonOptions(boolean enabled) {
        // Truth table: disabling always applies; enabling applies only when fKeepDisabled is
        // false. So keepTextComparisonOptionsDisabled(true) can hold navigation off across
        // enableControls calls.
        if (!enabled || !fKeepDisabled) {
            fNextAction.setEnabled(enabled);
            fPreviousAction.setEnabled(enabled);
        }
    }

    private void setSaveActionEnabledStates(boolean enabled) {
        fSaveRightFileAction.setEnabled(enabled);
        fSaveRightFileAsAction.setEnabled(enabled);
    }

    private void applyFilters(TextComparisonFilterState filterState) {
        // A null state, or one whose memento equals the last applied one, changes nothing, so
        // repeated notifications from the always-notify setter cost nothing.
        if (filterState == null || isFilterStateUnchanged(filterState)) {
            return;
        }

        // A refresh rebuilds the report, so with unsaved merges the user must confirm first.
        // Answering no leaves the filter unapplied and the memento unchanged.
        if (isRightFileDirty()) {
            if (showLoseMergesDialog() == UndoWarningDialog.Option.YES) {
                saveFiltersAndRefresh(filterState);
            }
        } else {
            saveFiltersAndRefresh(filterState);
        }
    }

    private boolean isFilterStateUnchanged(Restorable filterState) {
        return filterState.createMemento().equals(fCurrentFilterState);
    }

    private void saveFiltersAndRefresh(TextComparisonFilterState filterState) {
        // Preferences are saved and the memento recorded before the refresh, so a repeat of the
        // same state is ignored even while the refresh is still pending.
        filterState.saveToPreferences();
        fCurrentFilterState = filterState.createMemento();

        // Fires at once when no filter refresh is in flight. Otherwise the change is left for the
        // ComparisonFinished listener, so several quick changes collapse into one follow-up
        // refresh.
        if (fCanRefreshOnFilter.compareAndSet(true, false)) {
            fireRefreshReportEvent();
        }
        else {
            fExecuteRefreshOnFilter.set(true);
        }
    }

    private Action createSaveRightFileAction() {
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The out-of-sync check runs on the service executor, and the dialog and save then
                // run on the event thread with its result.
                fComparisonServiceSet.getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isOutOfSync = fRightComparisonSource.isOutOfSync();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    boolean saved = false;
                                    // When the file on disk has changed, the user is asked whether
                                    // to overwrite it. A sync of the right source is requested
                                    // whatever the answer, and the save happens only on YES.
                                    if (isOutOfSync) {
                                        final OverwriteFileWarningDialog.Option option = showOverwriteFileWarningDialog();
                                        syncRightComparisonSource();
                                        if (option == OverwriteFileWarningDialog.Option.YES) {
                                            saved = saveRightFile();
                                        }
                                    } else {
                                        saved = saveRightFile();
                                    }
                                    // A refresh follows only a save that reported success, so a
                                    // cancelled or declined save leaves the report as it is.
                                    if (saved) {
                                        fireRefreshReportEvent();
                                    }
                                } catch (Exception exception) {
                                    SwingExceptionHandler.handleException(exception);
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    private void syncRightComparisonSource() {
        // Submitted asynchronously, so the sync runs later on the service executor thread and not
        // on the calling thread.
        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                fRightComparisonSource.sync();
            }
        });
    }

    private Action createSaveRightFileAsAction() {
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Runs on the event thread. A refresh follows only when saveAs reports that a
                    // file was written, and failures go to the Swing exception handler.
                    if (saveRightFileAs()) {
                        fireRefreshReportEvent();
                    }
                } catch (Exception exception) {
                    SwingExceptionHandler.handleException(exception);
                }
            }
        };
    }

    private boolean saveRightFile()
            throws Exception {
        // The source's boolean result says whether anything was saved. Exceptions propagate to the
        // action that called it.
        return fRightComparisonSource.save(getHtmlRendererComponent());
    }

    private boolean saveRightFileAs()
            throws Exception {
        return fRightComparisonSource.saveAs(getHtmlRendererComponent());
    }

    private Action createMergeAction() {
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The action turns itself off at once so that it cannot be triggered twice.
                // MergeFinishedEventHandler decides when it comes back on.
                fMergeAction.setEnabled(false);
                // The indefinite progress task is stored in the shared field so that the
                // MergeFinished handler can close it once the browser reports that the merge is
                // done.
                fCurrentProgressTask = fComparisonServiceSet.getProgressController().startTask(
                        createProgressTaskDefinition("text.progress.merge"));
                fExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The redo stack is cleared before merging, so a new merge drops any
                        // undone steps. That shows up as a zero redo count in the next
                        // MergeFinished event.
                        getHTMLBrowser().executeScript("clearRedoStack(); merge()");
                    }
                });
            }
        };
    }

    private Action createUndoAction() {
        final Action action = new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Off until MergeFinished reports how many undo steps remain. The progress task it
                // starts is closed by that handler.
                fUndoAction.setEnabled(false);
                fCurrentProgressTask = fComparisonServiceSet.getProgressController().startTask(
                        createProgressTaskDefinition("text.progress.undo"));
                fExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        getHTMLBrowser().executeScript("undo()");
                    }
                });
            }
        };
        // Tool name and context flag let context targeting treat this as the undo context action.
        ContextTargetingManager.setToolName(action, "undo"); //$NON-NLS-1$
        action.putValue("IsContextAction", true);
        return action;
    }

    private Action createRedoAction() {
        final Action action = new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Same pattern as undo: turn off, start a progress task, run the script on the
                // report executor, and wait for MergeFinished to update the state.
                fRedoAction.setEnabled(false);
                fCurrentProgressTask = fComparisonServiceSet.getProgressController().startTask(
                        createProgressTaskDefinition("text.progress.redo"));
                fExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        getHTMLBrowser().executeScript("redo()");
                    }
                });
            }
        };
        ContextTargetingManager.setToolName(action, "redo"); //$NON-NLS-1$
        action.putValue("IsContextAction", true);
        return action;
    }

    private boolean isRightFileDirty() {
        // Delegates to TextMergeUtils with the current right source. That source may still be null
        // before setComparisonSources.
        return TextMergeUtils.isDirty(fRightComparisonSource);
    }

    private UndoWarningDialog.Option showLoseMergesDialog() {
        // The localized warning is shown over the report component. Each caller proceeds only on
        // YES.
        return UndoWarningDialog.showDialog(ResourceManager.format("undo.merges.warning"), getHtmlRendererComponent());
    }

    private OverwriteFileWarningDialog.Option showOverwriteFileWarningDialog() {
        return OverwriteFileWarningDialog.showDialog(ResourceManager.format("overwrite.file.warning"), getHtmlRendererComponent());
    }

    protected void showMergeErrorDialog(Exception e) {
        // After the error is reported, a refresh rebuilds the report from the sources.
        MergeErrorDialog.showDialog(e.getMessage(), getHtmlRendererComponent());
        fireRefreshReportEvent();
    }

    private void fireRefreshReportEvent() {
        // The event goes out on the service executor, so refresh listeners never run on the
        // caller's thread, whether that is the event thread or the report executor.
        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                fEventSupport.fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
            }
        });
    }

    /**
     * Puts next, previous and a separator at positions 0, 1 and 2, above the default popup items.
     */
    private final class TextReportPopupMenuProvider implements PopupMenuProvider {
        private final PopupMenuProvider fBasePopupMenuProvider;

        TextReportPopupMenuProvider() {
            fBasePopupMenuProvider = new DefaultPopupMenuProvider();
        }

        @Override
        public MJPopupMenu createPopupMenu() {
            final MJPopupMenu popupMenu = fBasePopupMenuProvider.createPopupMenu();
            int index = 0;
            popupMenu.add(new MJMenuItem(fNextAction), index++);
            popupMenu.add(new MJMenuItem(fPreviousAction), index++);
            popupMenu.add(new JPopupMenu.Separator(), index);
            return popupMenu;
        }
    }

    private static ProgressTaskDefinition createProgressTaskDefinition(String key) {
        // A foreground, indefinite task that is shown to the user, titled with the localized text
        // for the given key.
        return new DefinitionBuilder(ResourceManager.format(key)).setBackground(false).setIndefinite(true).setReported(true).create();
    }

    /**
     * Static, so it sees only the merge action and the right-source retriever it is given, not the
     * decorator's other state.
     */
    private static class SelectionChangedHandler implements EventHandler<SelectionChanged> {
        private final Action fMergeAction;
        private final Retriever<ComparisonSource> fRightSource;

        private SelectionChangedHandler(Action mergeAction, Retriever<ComparisonSource> rightSource) {
            fMergeAction = mergeAction;
            fRightSource = rightSource;
        }

        @Override
        public void handle(final SelectionChanged event) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Example: right source set, a difference selected and not yet merged gives
                    // enabled. If any one of the three fails, for instance the selected difference
                    // was already merged, it gives disabled. The update runs on the event thread.
                    fMergeAction.setEnabled(null != fRightSource.get() && event.getDiffSelected() && !event.getMerged());
                }
            });
        }
    }

    private static class OpenFileRequestHandler implements EventHandler<OpenFileRequest> {
        /**
         * Command names passed to Matlab.mtFeval: one opens the file, the other opens it at a
         * given line.
         */
        private static final String OPEN_IN_MATLAB_COMMAND = "open";
        private static final String OPEN_IN_MATLAB_TO_LINE_COMMAND = "opentoline";
        
        private final ExecutorService fExecutorService;
        private final Transformer<ComparisonSide, TextMergeAwareComparisonSource> fTextSourceRetriever;

        private OpenFileRequestHandler(ExecutorService executorService,
                                       Transformer<ComparisonSide, TextMergeAwareComparisonSource> textSourceRetriever) {
            fExecutorService = executorService;
            fTextSourceRetriever = textSourceRetriever;
        }

        @Override
        public void handle(final OpenFileRequest request) {

            // The work is moved to the event thread. A missing readable file ends as a
            // FileNotFoundException passed to the Swing exception handler.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        TextMergeAwareComparisonSource source = fTextSourceRetriever.transform(request.getSideToOpen());
                        // "Dirty" here means the source holds in-memory text. Such a source is
                        // opened in the editor with that text loaded. A source without text is
                        // opened from disk.
                        if (!isFileDirty(source)) {
                            openInMatlab(request, source);
                    }
                    else {
                            openFileInEditor(request, source);
                    }
                    }
                    catch (FileNotFoundException e) {
                        SwingExceptionHandler.handleException(e);
                    }
                }
            });
            }
        
        private boolean isFileDirty(TextMergeAwareComparisonSource source) {
            // A null source or a null text both count as not dirty. MergeFinishedEventHandler sets
            // the right text to null when no undo steps remain.
            return null != source && null != source.getText();
        }

        private void openInMatlab(OpenFileRequest request, TextMergeAwareComparisonSource source) throws FileNotFoundException {
            // The task is built on the event thread, so a missing file throws here and reaches
            // handle's catch. Only running it is moved to the service executor.
            final ExceptionThrowingRunnable task = createOpenInMatlabTask(request, source);
            fExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // invokeAndWait blocks the service executor thread until the command has
                        // run. A ComparisonException from it is handled there.
                        CurrentMatlab.invokeAndWait(task);
                    }
                    catch (ComparisonException e) {
                        SwingExceptionHandler.handle(e);
                    }
                }
            });
        }

        private ExceptionThrowingRunnable createOpenInMatlabTask(final OpenFileRequest request,
                                                                 TextMergeAwareComparisonSource source) throws FileNotFoundException {
            final File fileToOpen = getFileToOpen(source);
            // With a line number the to-line command gets the path and the line. Without one the
            // plain open command gets only the path.
            if (null != request.getLineNumber()) {
                return new ExceptionThrowingRunnable() {
                    @Override
                    public void run() throws Exception {
                        Matlab.mtFeval(OPEN_IN_MATLAB_TO_LINE_COMMAND, new Object[] {fileToOpen.getAbsolutePath(), request.getLineNumber()}, 0);
                    }
                };
            }
            else {
                return new ExceptionThrowingRunnable() {
                    @Override
                    public void run() throws Exception {
                        Matlab.mtFeval(OPEN_IN_MATLAB_COMMAND, new Object[] {fileToOpen.getAbsolutePath()}, 0);
                    }
                };
            }
        }

        private File getFileToOpen(TextMergeAwareComparisonSource source) throws FileNotFoundException {
            //may not be able to read a location value from all comparison sources, like ComparisonSource instances created from Strings.
            //hence the catch of RuntimeExceptions
            File file = null;
            try {
                // Some sources cannot provide a readable location and throw instead. That case is
                // treated like a null location.
                file = source.getPropertyValue(CSPropertyReadableLocation.getInstance());
            } catch (RuntimeException ignored) {}
            
            if (null == file) {
                // The message names the source by its absolute name, because there is no readable
                // location to show.
                throw new FileNotFoundException(ResourceManager.format("exception.readfilefailure", source.getPropertyValue(CSPropertyAbsoluteName.getInstance())));
            }
            return file;
        }

        private void openFileInEditor(OpenFileRequest request,
                                      TextMergeAwareComparisonSource source) throws FileNotFoundException {
            try {
            File fileToOpen = getFileToOpen(source);
            // The file is opened in the editor, and its whole document is then replaced with the
            // source's in-memory text, so the editor shows the merged content rather than the
            // saved file.
            Editor editor = MLEditorServices.getEditorApplication().openEditor(fileToOpen);
                editor.getDocument().remove(0, editor.getDocument().getLength());
                editor.getDocument().insertString(0, source.getText(), null);
            // With a line number the editor moves to that line after the text is replaced, so the
            // line refers to the merged text.
            if (null != request.getLineNumber()) {
                editor.goToLine(request.getLineNumber(), true);
            }
            }
            catch (BadLocationException e) {
                SwingExceptionHandler.handleException(e);
            }
        }
    }

    /**
     * Inner, not static, because it updates the decorator's actions, right source and progress
     * task.
     */
    private class MergeFinishedEventHandler implements EventHandler<MergeFinished> {
        @Override
        public void handle(final MergeFinished finished) {
            // The counts are read from the event before it is handed off, and only booleans are
            // captured. Example: after one merge, undo is 1 and redo is 0. After undoing it, undo
            // is 0 and redo is 1.
            final boolean hasAvailableUndoOperations = finished.getAvailableUndoOperations() > 0;
            final boolean hasAvailableRedoOperations = finished.getAvailableRedoOperations() > 0;
            final boolean selectedNodeMerged = finished.isSelectedNodeMerged();
            // Runs on the same single-thread executor as the merge, undo and redo scripts, so it
            // follows any script submitted earlier.
            fExecutor.submit(new Runnable() {
                @Override
                public void run() {

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Save and save-as follow the undo count: with undo at 1 they are on,
                            // and after undoing back to 0 they are off, because nothing merged is
                            // left to save.
                            fMergeAction.setEnabled(fRightComparisonSource != null && !selectedNodeMerged);
                            fUndoAction.setEnabled(hasAvailableUndoOperations);
                            fRedoAction.setEnabled(hasAvailableRedoOperations);
                            fSaveRightFileAction.setEnabled(hasAvailableUndoOperations);
                            fSaveRightFileAsAction.setEnabled(hasAvailableUndoOperations);
                        }
                    });

                    try {
                        // With merges present, the browser's right text is copied into the source,
                        // which marks it dirty. With none, the text is set to null, so the right
                        // file reads as clean again.
                        if (hasAvailableUndoOperations) {
                            fRightComparisonSource.setText(getRightTextFromReport());
                        }
                        else {
                            fRightComparisonSource.setText(null);
                }
                }
                catch (Exception exception) {
                        showMergeErrorDialog(exception);
                }
                finally {
                        // Closes the task started by the merge, undo or redo action, whether or
                        // not the text copy failed.
                        fCurrentProgressTask.close();
                }
                }
            });
        }
    }

    /**
     * Returns the previous factory. Only decorators constructed afterwards see the new one,
     * because the constructor reads it once, and passing null restores the default factory for
     * later constructions.
     */
    public static UICloseVetoFactory getAndSetUICloseVetoFactory(UICloseVetoFactory uiCloseVetoFactory) {
        return UI_CLOSE_VETO_FACTORY.getAndSet(uiCloseVetoFactory);
    }
}
