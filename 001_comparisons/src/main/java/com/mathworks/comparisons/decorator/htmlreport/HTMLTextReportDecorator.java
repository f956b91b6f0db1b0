/*
 * Extends the HTML report decorator for text comparisons so that changes can be merged into the
 * right-hand file from the report, undone, redone and saved. Merge, undo and redo run script calls
 * in the embedded browser on a single-thread executor. The page reports back through the
 * "selection", "merge" and "openfile" custom protocols, whose handlers re-enable actions, copy the
 * merged right text into the right source and open files for editing. The sources must be supplied
 * through setComparisonSources, and createCentralComponent must run before
 * getToolstripConfiguration. Filter, column-count, refresh and swap-side changes that would
 * discard unsaved merges first ask the user, and refreshes are fired as comparison events on the
 * service executor.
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
import com.mathworks.comparisons.decorator.htmlreport.toolstrip.TextComparisonToolstripConfigurationContributor;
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
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.CompoundMergeSessionFinishListener;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.ComparisonParameterAllowMerging;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.scm.CParameterSourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeDataUtils;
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
import com.mathworks.html.BrowserRequest;
import com.mathworks.html.CustomProtocolRequestHandler;
import com.mathworks.html.CustomProtocolUrl;
import com.mathworks.jmi.Matlab;
import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mlwidgets.html.HtmlConversionUtils;
import com.mathworks.mlwidgets.html.MJHtmlPanel;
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
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class HTMLTextReportDecorator extends HTMLReportDecorator {
    private final Action fSaveRightFileAction;
    private final Action fSaveRightFileAsAction;
    private final Action fMergeAction;
    private final Action fUndoAction;
    private final Action fRedoAction;
    /**
     * Starts true and is overwritten by the allow-merging parameter when present; when false the
     * merge, undo and redo actions are created but never registered with the action manager.
     */
    private final AtomicBoolean fMergeEnabled = new AtomicBoolean(true);
    /**
     * Assigned in initializeActions, so enableTextComparisonOptions and the popup menu depend on
     * actions having been initialized first.
     */
    private Action fNextAction = null;
    private Action fPreviousAction = null;
    /**
     * Receives column-count changes from the toolstrip only after the lose-merges check in
     * getToolstripConfiguration lets them through.
     */
    private final PropertyChangeListener fColumnsVisibleChangeListener;
    private final ComparisonServiceSet fComparisonServiceSet;
    private final ComparisonParameterSet fParameters;
    /**
     * Volatile because it is read from the executor threads, the EDT and the close-veto retriever,
     * while it is set later through setComparisonSources.
     */
    private volatile TextMergeAwareComparisonSource fRightComparisonSource;
    private volatile TextMergeAwareComparisonSource fLeftComparisonSource;
    /**
     * A single thread, so each script call for merge, undo or redo and the handling of the page's
     * finished notification run in submission order and never overlap.
     */
    private final ExecutorService fExecutor = Executors.newSingleThreadExecutor();
    /**
     * When true, enableControls leaves the next and previous actions disabled; disabling still
     * applies.
     */
    private boolean fKeepDisabled = false;
    private TextComparisonToolstripConfigurationContributor fToolstripConfigurationContributor;
    private final ComparisonEventDispatcher fEventSupport;
    /**
     * Memento of the last filter state applied, compared with each new state so repeated identical
     * notifications do not trigger a refresh.
     */
    private volatile Restorable.Memento fCurrentFilterState;
    /**
     * Held in a reference so closeReport can swap in a veto that never blocks closing while
     * canClose keeps reading the current one.
     */
    private final AtomicReference<UICloseVeto> fUICloseVeto = new AtomicReference<>(null);
    /**
     * Set by the merge, undo and redo actions and closed by handleMergeActionFinished once the
     * page reports the operation done.
     */
    private volatile MutableProgressTask fCurrentProgressTask;
    /**
     * Together with fExecuteRefreshOnFilter this throttles filter refreshes: at most one refresh
     * runs, and any number of further filter changes during it collapse into one pending refresh.
     */
    private final AtomicBoolean fCanRefreshOnFilter = new AtomicBoolean(true);
    private final AtomicBoolean fExecuteRefreshOnFilter = new AtomicBoolean(false);
    /**
     * Shared across all instances; when empty, each constructor falls back to a veto factory that
     * looks at whether the right file is dirty.
     */
    private static final AtomicReference<UICloseVetoFactory> UI_CLOSE_VETO_FACTORY = new AtomicReference<>();

    public HTMLTextReportDecorator(final ComparisonEventDispatcher eventSupport, final PropertyChangeListener columnVisiblePropertyChangeListener,
                                   final ComparisonServiceSet comparisonServiceSet, final ComparisonParameterSet parameters) {
        // The merge data taken from the parameters is handed to the superclass; the same helper is
        // called again in createAcceptActions.
        super(eventSupport, SourceControlMergeDataUtils.getMergeData(parameters));
        fColumnsVisibleChangeListener = columnVisiblePropertyChangeListener;
        fEventSupport = eventSupport;
        fComparisonServiceSet = comparisonServiceSet;
        fParameters = parameters;

        UICloseVetoFactory factory = UI_CLOSE_VETO_FACTORY.get();
        if (factory == null) {
            // The retriever reads the right source lazily, so the veto sees the source set later
            // through setComparisonSources rather than the null present during construction.
            factory = new DirtyFileUICloseVetoFactory(new Retriever<TextMergeAwareComparisonSource>() {
                @Override public TextMergeAwareComparisonSource get() {
                    return fRightComparisonSource;
                }
            });
        }
        // The renderer component is likewise fetched only when the veto asks for it, since it does
        // not exist until createCentralComponent runs.
        fUICloseVeto.set(factory.create(comparisonServiceSet, new Retriever<JComponent>() {
            @Override public JComponent get() {
                return (JComponent) getHtmlRendererComponent();
            }
        }));

        // The save actions are registered unconditionally, unlike merge, undo and redo below.
        fSaveRightFileAction = createSaveRightFileAction();
        getActionManager().addAction(ActionIdSaveRightFile.getInstance().getName(), fSaveRightFileAction);
        fSaveRightFileAsAction = createSaveRightFileAsAction();
        getActionManager().addAction(ActionIdSaveRightFileAs.getInstance().getName(), fSaveRightFileAsAction);
        fMergeAction = createMergeAction();
        fUndoAction = createUndoAction();
        fRedoAction = createRedoAction();

        // A missing parameter leaves merging enabled by default.
        if (fParameters.hasParameter(ComparisonParameterAllowMerging.getInstance())) {
            fMergeEnabled.set(fParameters.getValue(ComparisonParameterAllowMerging.getInstance()));
        }
        if (fMergeEnabled.get()) {
            getActionManager().addAction(ActionIdMerge.getInstance().getName(), fMergeAction);
            getActionManager().addAction(ActionIdUndoMerge.getInstance().getName(), fUndoAction);
            getActionManager().addAction(ActionIdRedo.getInstance().getName(), fRedoAction);
        }
        // Every comparison-finished event ends the current throttle window: a queued filter
        // refresh is fired immediately (keeping fCanRefreshOnFilter false for that new run),
        // otherwise refreshing on filter changes is allowed again.
        fEventSupport.addComparisonEventListener(new ComparisonEventAdapter() {
            @Override public void processEvent(final ComparisonEvent event) {
                if (event.getEventData().equals(CEventDataComparisonFinished.getInstance())) {
                    if (fExecuteRefreshOnFilter.compareAndSet(true, false)) {
                        fireRefreshReportEvent();
                    }
                    //Only allow one refresh to occur while the comparison for the current refresh-on-filter is being done.
                    else {
                        fCanRefreshOnFilter.set(true);
                    }
                }
            }
        });
    }

    //Static so it affects all decorators constructed afterwards
    public static UICloseVetoFactory getAndSetUICloseVetoFactory(UICloseVetoFactory newFactory) {
        return UI_CLOSE_VETO_FACTORY.getAndSet(newFactory);
    }

    /**
     * Delegates to whichever veto is current, so after closeReport this no longer blocks closing.
     */
    public boolean canClose() {
        return fUICloseVeto.get().canClose();
    }

    @Override
    public void dispose() {
        // Stops the merge executor from accepting work; tasks already submitted are still allowed
        // to finish.
        fExecutor.shutdown();
        super.dispose();
    }

    @Override
    public Component createCentralComponent() {
        Component report = super.createCentralComponent();

        // All three handlers are attached to whichever browser implementation backs the report, so
        // the page can notify selection changes, finished merge operations and open-file requests.
        final SelectionProtocolRequestHandler selectionRequestHandler = new SelectionProtocolRequestHandler();
        final OpenFileProtocolRequestHandler openToLineRequestHandler = new OpenFileProtocolRequestHandler();
        final MergeActionNotificationProtocolRequestHandler mergeActionNotificationRequestHandler = new MergeActionNotificationProtocolRequestHandler();
        HtmlConversionUtils.visitBrowser(getHTMLRenderer().getHtmlComponent(), new HtmlConversionUtils.BrowserVisitor() {
            public void visitMJHtmlPanel(MJHtmlPanel browser) {
                browser.addRequestHandler(selectionRequestHandler);
                browser.addRequestHandler(openToLineRequestHandler);
                browser.addRequestHandler(mergeActionNotificationRequestHandler);
            }

            public void visitHTMLRenderer(HTMLRenderer browser) {
                browser.addRequestHandler(selectionRequestHandler);
                browser.addRequestHandler(openToLineRequestHandler);
                browser.addRequestHandler(mergeActionNotificationRequestHandler);
            }
        });

        return report;
    }

    @Override
    public ToolstripConfiguration getToolstripConfiguration(final ToolstripConfiguration configuration) {
        // The contributor below needs the renderer component, which exists only after
        // createCentralComponent.
        if (getHTMLRenderer() == null) {
            throw new IllegalStateException("Must call createCentralComponent() first.");
        }
        boolean postMergeSupported = isPostMergeHookAware();
        // The contributor and its filter notifier are built once and reused by later calls.
        if (fToolstripConfigurationContributor == null) {
            TextComparisonFilterState initialState = new TextComparisonFilterState(fParameters);
            // An always-notify holder fires on every set, even with an equal value; applyFilters
            // filters out unchanged states by comparing mementos.
            final SetableChangeNotifier notifier = new SetableAlwaysNotify<TextComparisonFilterState>(initialState);
            notifier.addListener(new ChangeNotifier.ChangeListener() {
                @Override public void changed() {
                    applyFilters((TextComparisonFilterState) notifier.get());
                }
            });
            fToolstripConfigurationContributor = new TextComparisonToolstripConfigurationContributor(getActionManager(), notifier,
                    new PropertyChangeListener() {
                        // Remembers the value the field was reset to after the user declined, so
                        // the change event caused by that reset is ignored instead of asking
                        // again.
                        private int fPreviouslyRejectedValue = Integer.MIN_VALUE;

                        @Override public void propertyChange(PropertyChangeEvent evt) {
                            if ("value".equals(evt.getPropertyName())) {
                                // Changing the column count would rebuild the report and lose
                                // unsaved merges, so the user is asked first; with a clean right
                                // file the change passes straight through.
                                if (isRightFileDirty()) {
                                    int newVal = (Integer) evt.getNewValue();
                                    // Example: the value goes from 80 to 100 while dirty and the
                                    // user declines; the field is set back to 80, which fires a
                                    // change with new value 80, matching the stored value, so it
                                    // is swallowed and the sentinel reset.
                                    if (fPreviouslyRejectedValue == newVal) {
                                        fPreviouslyRejectedValue = Integer.MIN_VALUE;
                                        return;
                                    }
                                    UndoWarningDialog.Option loseMergesOption = showLoseMergesDialog();
                                    if (loseMergesOption == UndoWarningDialog.Option.YES) {
                                        fColumnsVisibleChangeListener.propertyChange(evt);
                                    }
                                    else {
                                        fPreviouslyRejectedValue = (Integer) evt.getOldValue();
                                        ((MJFormattedTextField) evt.getSource()).setValue(fPreviouslyRejectedValue);
                                    }
                                } else {
                                    fColumnsVisibleChangeListener.propertyChange(evt);
                                }
                            }
                        }
                    }, getHtmlRendererComponent(), new Retriever<Boolean>() {
                @Override public Boolean get() {
                    return fMergeEnabled.get();
                }
            }, postMergeSupported, getActionsEnabledNotifier());
        }
        // The superclass contributes its own entries before the text-specific ones are added to
        // the configuration it returns.
        ToolstripConfiguration toolstripConfig = super.getToolstripConfiguration(configuration);
        fToolstripConfigurationContributor.contributeToConfiguration(toolstripConfig);

        // The accept tab is offered only when merging is allowed and the parameters carry
        // source-control merge data.
        if (fMergeEnabled.get() && postMergeSupported) {
            AcceptToolsTabConfigurationFactory acceptActionsFactory = new AcceptToolsTabConfigurationFactory(
                    configuration.getTabConfiguration("COMPARISON"), createAcceptActions(), fParameters);
            toolstripConfig.addTab(acceptActionsFactory.createConfiguration());
        }

        return configuration;
    }

    /**
     * The save callback first pushes the report's current right text into the source so the merged
     * content is what gets written, and wraps any failure in a ComparisonException.
     */
    private AcceptActions createAcceptActions() {
        final SourceControlMergeData mergeData = SourceControlMergeDataUtils.getMergeData(fParameters);
        return AcceptActionsFactory.createAcceptActions(fComparisonServiceSet, new AcceptActionsFactory.SaveFile() {
            @Override public File save() throws ComparisonException {
                try {
                    fRightComparisonSource.setText(getRightTextFromReport());
                    saveRightFile();
                } catch (Exception e) {
                    throw new ComparisonException(e);
                }
                return fRightComparisonSource.getFile();
            }
        }, new AcceptActionsFactory.CloseReport() {
            @Override public void closeReport() {
                // Replaces the close veto with one that never objects, so the dirty-file check
                // cannot block the close that follows.
                fUICloseVeto.getAndSet(new DoNothingUICloseVetoFactory().create(fComparisonServiceSet, new Retriever<JComponent>() {
                    @Override public JComponent get() {
                        return (JComponent) getHtmlRendererComponent();
                    }
                }));
                // Closing is deferred to the EDT, after the current accept action has returned.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        GUIUtil.getOwningComparisonReport(getHtmlRendererComponent()).close();
                    }
                });
            }
        }, new CompoundMergeSessionFinishListener(fParameters),
           mergeData.getTargetFileInformation().getFile());
    }

    private boolean isPostMergeHookAware() {
        return fParameters.hasParameter(CParameterSourceControlMergeData.getInstance());
    }

    @Override
    public void disableControls() {
        super.disableControls();
        // The next and previous actions are disabled regardless of fKeepDisabled.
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
        // Merge, undo, redo and the save actions stay disabled here; they are re-enabled only by
        // selection and merge-finished notifications from the page.
        fMergeAction.setEnabled(false);
        fUndoAction.setEnabled(false);
        fRedoAction.setEnabled(false);
        setSaveActionEnabledStates(false);
    }

    /**
     * Must be called before merging or opening files, since the actions, the close veto and the
     * open-file handler all read these fields.
     */
    public void setComparisonSources(TextMergeAwareComparisonSource leftSrc, TextMergeAwareComparisonSource rightSrc) {
        fLeftComparisonSource = leftSrc;
        fRightComparisonSource = rightSrc;
    }

    public void keepTextComparisonOptionsDisabled(boolean doKeepDisabled) {
        fKeepDisabled = doKeepDisabled;
    }

    protected void handleSelectionChanged(final SelectionProtocolRequestHandler.SelectionChangedNotification selectionChangedNotification) {
        // Protocol requests may arrive off the EDT, so the action state is changed on the EDT.
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                // Merging is offered only with a right source, a selected difference and that
                // difference not yet merged.
                fMergeAction.setEnabled(fRightComparisonSource != null && selectionChangedNotification.isDiffSelected() && !selectionChangedNotification.isMerged());
            }
        });
    }

    protected void handleMergeActionFinished(final MergeActionNotificationProtocolRequestHandler.MergeActionNotification mergeActionNotification) {
        final boolean hasAvailableUndoOperations = mergeActionNotification.hasAvailableUndoOperations();
        final boolean hasAvailableRedoOperations = mergeActionNotification.hasAvailableRedoOperations();
        final boolean selectedNodeMerged = mergeActionNotification.wasSelectedNodeMerged();

        // Going through the single-thread executor keeps this after the script call that produced
        // the notification and before any later merge, undo or redo.
        fExecutor.submit(new Runnable() {
            @Override public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        fMergeAction.setEnabled(fRightComparisonSource != null && !selectedNodeMerged);
                        fUndoAction.setEnabled(hasAvailableUndoOperations);
                        fRedoAction.setEnabled(hasAvailableRedoOperations);
                        // The save actions follow the undo count: with no merges left to undo
                        // there is nothing to save.
                        fSaveRightFileAction.setEnabled(hasAvailableUndoOperations);
                        fSaveRightFileAsAction.setEnabled(hasAvailableUndoOperations);
                    }
                });
                try {
                    if (hasAvailableUndoOperations) {
                        // Storing the page's right text in the source marks the right file dirty;
                        // storing null clears it.
                        fRightComparisonSource.setText(getRightTextFromReport());
                    } else {
                        // If there was an undo and there were no earlier diffs which were merged,
                        // then the right file has not been modified: clear its dirty state.
                        fRightComparisonSource.setText(null);
                    }
                } catch (Exception e) {
                    // Any failure to read the text shows a dialog, and that method also fires a
                    // refresh to rebuild the report.
                    showMergeErrorDialog(e);
                } finally {
                    // Closed in every case, so the progress indicator started by the action does
                    // not stay open after a failure.
                    fCurrentProgressTask.close();
                }
            }
        });
    }

    protected MutableProgressTask getCurrentProgressTask() {
        return fCurrentProgressTask;
    }

    protected String getRightTextFromReport() throws Exception {
        String content = null;

        // Busy-polls the page for at most two seconds, since the script may return null until the
        // report has the right text ready.
        long timeoutMillis = 2000;
        long end = System.currentTimeMillis() + timeoutMillis;
        // Poll the report until the right text is available or the timeout expires.
        while (content == null && System.currentTimeMillis() < end) {
            content = getHTMLRenderer().executeScriptWithReturn("getFileNodeTextById('rightText')");
        }

        // On 64-bit Windows a timeout yields an empty string instead of an error; on other
        // platforms it raises a merge-failed exception.
        if (content == null && PlatformInfo.isWindows64()) {
            return "";
        }

        if (content == null) {
            throw new Exception(ResourceManager.format("text.merge.operation.failed"));
        }
        return content;
    }

    @Override
    protected void initializeActions() {
        super.initializeActions();
        fNextAction = HTMLActionManager.getNext(getHTMLRenderer());
        getActionManager().addAction(ActionIDNext.getInstance().getName(), fNextAction);

        fPreviousAction = HTMLActionManager.getPrevious(getHTMLRenderer());
        getActionManager().addAction(ActionIDPrevious.getInstance().getName(), fPreviousAction);

        // The base refresh and swap-sides actions registered by the superclass are wrapped so the
        // user can keep unsaved merges, and each wrapper is registered under the base action's
        // name.
        final Action baseRefreshAction = getActionManager().getAction(ActionIDRefresh.getInstance().getName());
        Action refreshAction = new ChildAction(baseRefreshAction) {
            @Override public void actionPerformed(ActionEvent ae) {
                if (isRightFileDirty()) {
                    // Only a YES answer lets the base action run; any other answer cancels the
                    // refresh and keeps the merged text.
                    UndoWarningDialog.Option loseMergesOption = showLoseMergesDialog();
                    if (loseMergesOption == UndoWarningDialog.Option.YES) {
                        baseRefreshAction.actionPerformed(ae);
                    }
                } else {
                    baseRefreshAction.actionPerformed(ae);
                }
            }
        };
        getActionManager().addAction(ActionIDRefresh.getInstance().getName(), refreshAction);

        final Action baseSwapSidesAction = getActionManager().getAction(ActionIDSwapSides.getInstance().getName());
        Action swapSidesAction = new ChildAction(baseSwapSidesAction) {
            @Override public void actionPerformed(ActionEvent ae) {
                if (isRightFileDirty()) {
                    UndoWarningDialog.Option loseMergesOption = showLoseMergesDialog();
                    if (loseMergesOption == UndoWarningDialog.Option.YES) {
                        baseSwapSidesAction.actionPerformed(ae);
                    }
                } else {
                    baseSwapSidesAction.actionPerformed(ae);
                }
            }
        };
        getActionManager().addAction(ActionIDSwapSides.getInstance().getName(), swapSidesAction);

        // Debug mode uses the renderer's own save-as action; otherwise the report is saved through
        // SaveAsHTMLAction.
        Action saveAsAction = FeatureSwitches.isDebugMode() ?
                              HTMLActionManager.getSaveAs(getHTMLRenderer()) :
                              new SaveAsHTMLAction(getHTMLRenderer(), fComparisonServiceSet);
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

    private void enableTextComparisonOptions(boolean enable) {
        // Disabling is always applied; enabling is applied only when the options are not being
        // held disabled. For example, with fKeepDisabled true, enable(true) changes nothing and
        // enable(false) disables both actions.
        if (enable == false || !fKeepDisabled) {
            fNextAction.setEnabled(enable);
            fPreviousAction.setEnabled(enable);
        }
    }

    private void setSaveActionEnabledStates(boolean enable) {
        fSaveRightFileAction.setEnabled(enable);
        fSaveRightFileAsAction.setEnabled(enable);
    }

    private void applyFilters(TextComparisonFilterState filterState) {
        // Null and unchanged states are ignored, so the always-notify holder does not cause
        // redundant refreshes or warnings.
        if (filterState == null || isFilterStateUnchanged(filterState)) {
            return;
        }
        if (isRightFileDirty()) {
            // The filter change is dropped entirely unless the user agrees to lose unsaved merges;
            // the memento is then left at the previous state.
            UndoWarningDialog.Option warningOption = showLoseMergesDialog();
            if (warningOption == UndoWarningDialog.Option.YES) {
                saveFiltersAndRefresh(filterState);
            }
        } else {
            saveFiltersAndRefresh(filterState);
        }
    }

    private boolean isFilterStateUnchanged(Restorable mementoState) {
        // Equality of mementos decides unchanged; the stored memento is null before the first
        // filter is applied, so the first state counts as changed.
        return mementoState.createMemento().equals(fCurrentFilterState);
    }

    private void saveFiltersAndRefresh(final TextComparisonFilterState filterState) {
        // Preferences and the memento are updated before the refresh is requested, whether it runs
        // now or is queued.
        filterState.saveToPreferences();
        fCurrentFilterState = filterState.createMemento();
        // The first change in a window fires a refresh at once; later changes only raise the
        // pending flag, which the comparison-finished listener turns into one more refresh.
        if (fCanRefreshOnFilter.compareAndSet(true, false)) {
            fireRefreshReportEvent();
        } else {
            fExecuteRefreshOnFilter.set(true);
        }
    }

    private Action createSaveRightFileAction() {
        return new MJAbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                fComparisonServiceSet.getExecutorService().submit(new Runnable() {
                    @Override public void run() {
                        // The out-of-sync check runs on the service executor, off the EDT; the
                        // dialog and save then happen on the EDT.
                        final boolean detectedOutOfSync = fRightComparisonSource.isOutOfSync();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override public void run() {
                                try {
                                    boolean saved = false;
                                    // When the file on disk changed after the comparison began,
                                    // the user confirms overwriting; the source is resynchronized
                                    // whatever the answer, and saved only on YES.
                                    if (detectedOutOfSync) {
                                        OverwriteFileWarningDialog.Option result = showOverwriteFileWarningDialog();
                                        syncRightComparisonSource();
                                        if (result == OverwriteFileWarningDialog.Option.YES) {
                                            saved = saveRightFile();
                                        }
                                    } else {
                                        saved = saveRightFile();
                                    }
                                    // A successful save refreshes the report so it compares
                                    // against the saved file.
                                    if (saved) {
                                        fireRefreshReportEvent();
                                    }
                                } catch (Exception e) {
                                    SwingExceptionHandler.handleException(e);
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    private void syncRightComparisonSource() {
        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override public void run() {
                // Force the source to re-take the snapshot on disk, to accept changes to it after the comparison began.
                fRightComparisonSource.sync();
            }
        });
    }

    private Action createSaveRightFileAsAction() {
        return new MJAbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                try {
                    // Refreshes only when the source reports that the save went ahead.
                    if (saveRightFileAs()) {
                        fireRefreshReportEvent();
                    }
                } catch (Exception ex) {
                    SwingExceptionHandler.handleException(ex);
                }
            }
        };
    }

    private boolean saveRightFile() throws Exception {
        // The renderer component is passed to the source, which can use it as the parent of any
        // dialog.
        return fRightComparisonSource.save(getHtmlRendererComponent());
    }

    private boolean saveRightFileAs() throws Exception {
        return fRightComparisonSource.saveAs(getHtmlRendererComponent());
    }

    private Action createMergeAction() {
        return new MJAbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                // Disabled at once so repeated clicks cannot queue more merges;
                // handleSelectionChanged or handleMergeActionFinished re-enables it.
                fMergeAction.setEnabled(false);
                // The task stored here is closed by handleMergeActionFinished when the page's
                // merge notification arrives.
                fCurrentProgressTask = fComparisonServiceSet.getProgressController().startTask(
                        createProgressTaskDefinition("text.progress.merge"));
                fExecutor.submit(new Runnable() {
                    @Override public void run() {
                        // A new merge clears the page's redo stack before merging the selected
                        // difference.
                        getHTMLRenderer().executeScript("clearRedoStack(); merge()");
                    }
                });
            }
        };
    }

    private Action createUndoAction() {
        Action undoAction = new MJAbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                fUndoAction.setEnabled(false);
                fCurrentProgressTask = fComparisonServiceSet.getProgressController().startTask(
                        createProgressTaskDefinition("text.progress.undo"));
                fExecutor.submit(new Runnable() {
                    @Override public void run() {
                        getHTMLRenderer().executeScript("undo()");
                    }
                });
            }
        };
        // Tagged as a context action with a tool name, as is the redo action below.
        ContextTargetingManager.setToolName(undoAction, "undo");
        undoAction.putValue("IsContextAction", true);
        return undoAction;
    }

    private Action createRedoAction() {
        Action redoAction = new MJAbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                fRedoAction.setEnabled(false);
                fCurrentProgressTask = fComparisonServiceSet.getProgressController().startTask(
                        createProgressTaskDefinition("text.progress.redo"));
                fExecutor.submit(new Runnable() {
                    @Override public void run() {
                        getHTMLRenderer().executeScript("redo()");
                    }
                });
            }
        };
        ContextTargetingManager.setToolName(redoAction, "redo");
        redoAction.putValue("IsContextAction", true);
        return redoAction;
    }

    private boolean isRightFileDirty() {
        // Decided by TextMergeUtils, whereas the static isFileDirty below checks only for a
        // non-null stored text.
        return TextMergeUtils.isDirty(fRightComparisonSource);
    }

    private static boolean isFileDirty(TextMergeAwareComparisonSource comparisonSource) {
        // Unsaved merges are held as text in the source; null text means the file on disk is
        // unchanged.
        return null != comparisonSource && null != comparisonSource.getText();
    }

    private static File getFileToOpen(final TextMergeAwareComparisonSource comparisonSource) throws FileNotFoundException {
        File file;
        try {
            // A runtime failure reading the location is treated like a missing location and
            // reported as FileNotFoundException naming the source's absolute name.
            file = comparisonSource.getPropertyValue(CSPropertyReadableLocation.getInstance());
        } catch (RuntimeException ignored) {
            file = null;
        }
        if (null == file) {
            throw new FileNotFoundException(ResourceManager.format("exception.readfilefailure",
                    comparisonSource.getPropertyValue(CSPropertyAbsoluteName.getInstance())));
        }
        return file;
    }

    private static Editor openFileInEditor(TextMergeAwareComparisonSource comparisonSource)
            throws FileNotFoundException {
        File absoluteFile = getFileToOpen(comparisonSource);
        // A dirty source has its editor content replaced with the merged text, so the editor shows
        // the unsaved merges rather than the file on disk.
        Editor fileEditor = MLEditorServices.getEditorApplication().openEditor(absoluteFile);
        if (isFileDirty(comparisonSource)) {
            try {
                fileEditor.getDocument().remove(0, fileEditor.getDocument().getLength());
                fileEditor.getDocument().insertString(0, comparisonSource.getText(), null);
            } catch (BadLocationException e) {
                SwingExceptionHandler.handleException(e);
            }
        }

        return fileEditor;
    }

    private void openFileUsingMATLABOpenFunction(final TextMergeAwareComparisonSource comparisonSource)
            throws FileNotFoundException {
        // The file is resolved on the calling thread, so a missing file is thrown to the caller
        // before any work is queued.
        final File fileToOpen = getFileToOpen(comparisonSource);
        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override public void run() {
                try {
                    // The MATLAB call is made on the service executor and waits there for MATLAB
                    // to run it; a ComparisonException is handed to the Swing exception handler.
                    CurrentMatlab.invokeAndWait(new ExceptionThrowingRunnable() {
                        @Override public void run() throws Exception {
                            Matlab.mtFeval("open", new Object[]{fileToOpen.getAbsolutePath()}, 0);
                        }
                    });
                }
                catch (ComparisonException e) {
                    SwingExceptionHandler.handle(e);
                }
            }
        });
    }

    private void openToLineUsingMATLABOpenToLineFunction(final OpenFileProtocolRequestHandler.OpenFileRequest request)
            throws FileNotFoundException {
        final File fileToOpen = getFileToOpen(request.getSource());
        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override public void run() {
                try {
                    CurrentMatlab.invokeAndWait(new ExceptionThrowingRunnable() {
                        @Override public void run() throws Exception {
                            // The line number from the request is passed as the second argument,
                            // after the absolute path.
                            Matlab.mtFeval("opentoline", new Object[]{fileToOpen.getAbsolutePath(), request.getLine()}, 0);
                        }
                    });
                }
                catch (ComparisonException e) {
                    SwingExceptionHandler.handle(e);
                }
            }
        });
    }

    private UndoWarningDialog.Option showLoseMergesDialog() {
        // Shared by the filter, column-count, refresh and swap-sides paths; only a YES answer lets
        // them proceed.
        return UndoWarningDialog.showDialog(ResourceManager.format("undo.merges.warning"), getHtmlRendererComponent());
    }

    private OverwriteFileWarningDialog.Option showOverwriteFileWarningDialog() {
        return OverwriteFileWarningDialog.showDialog(ResourceManager.format("overwrite.file.warning"),
                getHtmlRendererComponent());
    }

    protected void showMergeErrorDialog(Exception exceptionToDisplay) {
        MergeErrorDialog.showDialog(exceptionToDisplay.getMessage(), getHtmlRendererComponent());
        // After a merge error the report is refreshed, rebuilding it from the sources.
        fireRefreshReportEvent();
    }

    private void fireRefreshReportEvent() {
        // The refresh event is fired on the service executor, so listeners do not run on the
        // calling thread.
        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override public void run() {
                fEventSupport.fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
            }
        });
    }

    protected class SelectionProtocolRequestHandler extends CustomProtocolRequestHandler {
        private static final String PROTOCOL = "selection";

        protected SelectionProtocolRequestHandler() {
            super(PROTOCOL);
        }

        @Override protected void handleMatchedRequest(BrowserRequest request, CustomProtocolUrl protocolRequest) {
            String command = protocolRequest.getCommand();
            handleSelectionChanged(new SelectionChangedNotification(command));
        }

        public class SelectionChangedNotification {
            private final String fDiffId;
            private final boolean fMerged;

            private SelectionChangedNotification(String selectionCommand) {
                fDiffId = extractDiffId(selectionCommand);
                fMerged = extractMergedValue(selectionCommand);
            }

            public boolean isDiffSelected() {
                // The page sends the literal text "null" when no difference is selected.
                return !"null".equals(fDiffId);
            }

            public String getDiffId() {
                return fDiffId;
            }

            public boolean isMerged() {
                return fMerged;
            }


            private String extractDiffId(String selectionCommand) {
                // Example: "d7@merged" gives id "d7" and merged true; "d7" without an '@' gives id
                // "d7" and merged false.
                int atSymbolIndex = selectionCommand.indexOf('@');
                if (atSymbolIndex < 0) {
                    return selectionCommand;
                }
                return selectionCommand.substring(0, atSymbolIndex);
            }

            private boolean extractMergedValue(String selectionCommand) {
                int atSymbolIndex = selectionCommand.indexOf('@');
                if (atSymbolIndex < 0) {
                    return false;
                }
                // Any suffix other than exactly "merged" counts as not merged.
                return "merged".equals(selectionCommand.substring(atSymbolIndex + 1));
            }
        }
    }

    /**
     * Handles "merge" requests that the page sends after each merge, undo or redo completes.
     */
    protected class MergeActionNotificationProtocolRequestHandler extends CustomProtocolRequestHandler {
        private static final String PROTOCOL = "merge";

        private MergeActionNotificationProtocolRequestHandler() {
            super(PROTOCOL);
        }

        @Override protected void handleMatchedRequest(BrowserRequest request, CustomProtocolUrl protocolRequest) {
            String command = protocolRequest.getCommand();
            handleMergeActionFinished(new MergeActionNotification(command));
        }

        public class MergeActionNotification {
            private final int fNumAvailableUndoOperations;
            private final int fNumAvailableRedoOperations;
            private final int fNumAvailableMergeOperations;
            private final boolean fSelectedNodeMerged;

            private MergeActionNotification(String mergeActionFinishedCommand) {
                //Merge finished requests are of the form of
                //"<numUndoOperations>@<numRedoOperations>#<totalOperations>$<selectedNodeMergeStatus>"
                fNumAvailableUndoOperations = extractNumUndoOperations(mergeActionFinishedCommand);
                // Must come after the undo count is set, because the merge count is derived from
                // it.
                fNumAvailableMergeOperations = determineNumAvailableMergeOperations(mergeActionFinishedCommand);
                fNumAvailableRedoOperations = extractNumRedoOperations(mergeActionFinishedCommand);
                fSelectedNodeMerged = extractSelectedNodeMergedValue(mergeActionFinishedCommand);
            }

            public boolean hasAvailableUndoOperations() {
                return fNumAvailableUndoOperations > 0;
            }

            public boolean hasAvailableRedoOperations() {
                return fNumAvailableRedoOperations > 0;
            }

            public boolean hasAvailableMergeOperations() {
                return fNumAvailableMergeOperations > 0;
            }

            public int getNumAvailableUndoOperations() {
                return fNumAvailableUndoOperations;
            }

            public boolean wasSelectedNodeMerged() {
                return fSelectedNodeMerged;
            }

            private int extractNumUndoOperations(String mergeActionFinishedCommand) {
                // Example: "3@1#5$true" gives 3 undo and 1 redo operations, 5 total, 5 - 3 = 2
                // merges still available and a merged selected node; a command missing '@', '#' or
                // '$' makes substring or parsing throw.
                return Integer.valueOf(mergeActionFinishedCommand.substring(0, mergeActionFinishedCommand.indexOf('@')));
            }

            private int extractNumRedoOperations(String mergeActionFinishedCommand) {
                return Integer.valueOf(mergeActionFinishedCommand.substring(mergeActionFinishedCommand.indexOf('@') + 1,
                        mergeActionFinishedCommand.indexOf('#')));
            }

            private int determineNumAvailableMergeOperations(String mergeActionFinishedCommand) {
                int startPos = mergeActionFinishedCommand.indexOf('#') + 1;
                int totalActions = Integer.valueOf(mergeActionFinishedCommand.substring(startPos,
                        mergeActionFinishedCommand.indexOf('$')));
                // Merges still available are the total minus those already applied and undoable.
                return totalActions - fNumAvailableUndoOperations;
            }

            private boolean extractSelectedNodeMergedValue(String mergeActionFinishedCommand) {
                int startPosition = mergeActionFinishedCommand.indexOf('$') + 1;
                // Anything after '$' other than "true", ignoring case, gives false.
                return Boolean.parseBoolean(mergeActionFinishedCommand.substring(startPosition));
            }
        }
    }

    /**
     * Handles "openfile" requests: the command starts with the side, "right" or anything else
     * meaning left, optionally followed by "@" and a line number.
     */
    private class OpenFileProtocolRequestHandler extends CustomProtocolRequestHandler {
        private static final String PROTOCOL = "openfile";

        private OpenFileProtocolRequestHandler() {
            super(PROTOCOL);
        }

        @Override protected void handleMatchedRequest(BrowserRequest request, final CustomProtocolUrl protocolRequest) {
            final OpenFileRequest openFileRequest = new OpenFileRequest(protocolRequest.getCommand());
            SwingUtilities.invokeLater(new Runnable() {
                @Override public void run() {
                    try {
                        // A clean file opens through MATLAB's own open functions; a dirty one
                        // opens in the editor with its unsaved merged text, since the file on disk
                        // lacks the merges.
                        if (!isFileDirty(openFileRequest.getSource())) {
                            openFileUsingMATLABOpenFunction(openFileRequest.getSource());
                            if (openFileRequest.shouldOpenToLine()) {
                                openToLineUsingMATLABOpenToLineFunction(openFileRequest);
                            }
                        } else {
                            Editor editor = openFileInEditor(openFileRequest.getSource());
                            if (openFileRequest.shouldOpenToLine()) {
                                editor.goToLine(openFileRequest.getLine(), true);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // Only a missing file is caught here; it is shown through the Swing
                        // exception handler.
                        SwingExceptionHandler.handleException(e);
                    }
                }
            });
        }

        private class OpenFileRequest {
            private final TextMergeAwareComparisonSource fSource;
            /**
             * Null when the request carries no line; callers check shouldOpenToLine before
             * getLine, which unboxes it.
             */
            private final Integer fLineNum;

            private OpenFileRequest(String comparisonRequest) {
                fSource = getSource(comparisonRequest);
                fLineNum = getLine(comparisonRequest);
            }

            private TextMergeAwareComparisonSource getSource() {
                return fSource;
            }

            private int getLine() {
                return fLineNum;
            }

            private boolean shouldOpenToLine() {
                return fLineNum != null;
            }

            private TextMergeAwareComparisonSource getSource(String comparisonRequest) {
                return (comparisonRequest.startsWith("right")) ? fRightComparisonSource : fLeftComparisonSource;
            }

            private Integer getLine(String comparisonRequest) {
                int atSymbolIndex = comparisonRequest.indexOf('@');
                if (atSymbolIndex < 0) {
                    return null;
                }
                // A non-numeric suffix throws NumberFormatException from the request handler.
                return new Integer(comparisonRequest.substring(atSymbolIndex + 1));
            }
        }
    }

    protected class TextReportPopupMenuProvider extends DefaultPopupMenuProvider {
        protected TextReportPopupMenuProvider() {
            super();
        }

        @Override public MJPopupMenu createPopupMenu() {
            MJPopupMenu menu = super.createPopupMenu();
            // Next and previous go at the top of the inherited menu, followed by a separator at
            // index 2.
            menu.add(new MJMenuItem(fNextAction), 0);
            menu.add(new MJMenuItem(fPreviousAction), 1);
            menu.add(new JPopupMenu.Separator(), 2);
            return menu;
        }
    }

    private static ProgressTaskDefinition createProgressTaskDefinition(final String resourceKey) {
        // Merge, undo and redo progress is shown as an indefinite, reported, foreground task
        // titled from the resource key.
        return new DefinitionBuilder(ResourceManager.format(resourceKey)).setBackground(false).setIndefinite(true).setReported(true).create();
    }
}
