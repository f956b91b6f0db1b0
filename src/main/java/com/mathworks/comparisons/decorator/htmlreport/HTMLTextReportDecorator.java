/*
 * Wraps an embedded HTML text comparison report with two-way merge support. Merge, undo and redo
 * actions run scripts in the browser, and a MergeFinished event from the browser copies the merged
 * right-hand text into the right comparison source and sets the action states again. The
 * constructor registers the save actions, plus merge, undo and redo when merging is allowed.
 * createCentralComponent subscribes handlers to browser events, and initializeActions wraps
 * refresh and swap-sides with a lose-merges prompt. Filter changes, saves and merge errors end in
 * a refresh event, and a comparison-finished listener holds back filter refreshes so at most one
 * is pending while a comparison runs. setComparisonSources must be called before the merge, save
 * or open-file paths read the sources.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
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
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLActionManager;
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
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.report.DoNothingUICloseVetoFactory;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.gui.report.UICloseVeto;
import com.mathworks.comparisons.gui.report.UICloseVetoFactory;
import com.mathworks.comparisons.gui.report.toolstrip.AcceptToolsTabConfigurationFactory;
import com.mathworks.comparisons.merge.CompoundMergeSessionFinishListener;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.ComparisonParameterAllowMerging;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.scm.CParameterSourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeDataUtils;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.impl.TextMergeAwareComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.text.TextMergeUtils;
import com.mathworks.comparisons.text.filter.TextComparisonFilterState;
import com.mathworks.comparisons.text.gui.DirtyFileUICloseVetoFactory;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.CurrentMatlab;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.Restorable;
import com.mathworks.comparisons.util.SettableAlwaysNotify;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.conversions.Convert;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.jmi.Matlab;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.mwswing.ChildAction;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFormattedTextField;
import com.mathworks.toolbox.shared.computils.ExceptionThrowingRunnable;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;
import com.mathworks.toolbox.shared.computils.threads.EventDispatchExecutor;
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
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.collections15.Transformer;

/**
 * <code>HTMLTextReportDecorator</code> is the decorator for the HTML text comparison report.
 * It wraps the {@link EmbeddedHTMLBrowser} that displays the HTML report and adds the
 * two-way merging capabilities: merge, undo and redo actions that run scripts in the browser,
 * and saving the merged right-hand text to a file. Report refreshes are requested through
 * the {@link ComparisonEventDispatcher}.
 */
public class HTMLTextReportDecorator extends HTMLReportDecorator {
    /**
     * Factory override shared by every instance. When it is null, each new decorator falls back to
     * a DirtyFileUICloseVetoFactory that reads the right source. It is read only in the
     * constructor, so replacing it through getAndSetUICloseVetoFactory affects only decorators
     * created afterwards.
     */
    private static final AtomicReference<UICloseVetoFactory> UI_CLOSE_VETO_FACTORY = new AtomicReference<>();

    /** Two-way merging related actions */
    private final Action fSaveRightFileAction;
    private final Action fSaveRightFileAsAction;
    private final Action fMergeAction;
    private final Action fUndoAction;
    private final Action fRedoAction;

    /** Listener notified when the number of visible columns changes. */
    private final PropertyChangeListener fColumnsVisibleChangeListener;

    /** The comparison parameter set. */
    private final ComparisonParameterSet fParameters;

    /** To check if the merging is enabled */
    private final AtomicBoolean fMergeEnabled = new AtomicBoolean(true);

    /**
     * Held in an AtomicReference so that the accept actions' closeReport can swap in a do-nothing
     * veto before it closes the report; canClose reads whichever veto is current.
     */
    private final AtomicReference<UICloseVeto> fUICloseVeto;

    /**
     * Gate for filter refreshes: true means a filter change may fire a refresh at once.
     * saveFiltersAndRefresh clears it when it fires, and the comparison-finished listener sets it
     * again when nothing is deferred.
     */
    private final AtomicBoolean fCanRefreshOnFilter = new AtomicBoolean(true);
    /**
     * Set when a filter change arrives while the gate is closed. Several such changes collapse
     * into this one flag, and the comparison-finished listener consumes it to fire a single
     * deferred refresh.
     */
    private final AtomicBoolean fExecuteRefreshOnFilter = new AtomicBoolean(false);

    /** Disposable collection used to dispose any allocated resources */
    private final Collection<Disposable> fDisposables;

    /** The most recent set of filters related to Options tab toggle buttons */
    private volatile Restorable.Memento fCurrentFilterState;

    /**
     * Volatile because setComparisonSources writes these while the EDT, the user action executor
     * and browser callbacks read them; both stay null until setComparisonSources is called.
     */
    private volatile TextMergeAwareComparisonSource fRightComparisonSource;
    private volatile TextMergeAwareComparisonSource fLeftComparisonSource;

    /**
     * Order matters here: the close veto is built first, and the merge, undo and redo actions are
     * created in every case but are added to the action manager only after the AllowMerging
     * parameter has been read and found true.
     */
    public HTMLTextReportDecorator(final ComparisonEventDispatcher eventDispatcher,
                                   final PropertyChangeListener columnsVisibleChangeListener,
                                   final UIServiceSet uiServiceSet,
                                   final ComparisonParameterSet parameters) {
        // The source control merge data taken from the parameters is handed to the base decorator
        // together with the dispatcher and UI services.
        super(eventDispatcher, SourceControlMergeDataUtils.getMergeData(parameters), uiServiceSet);
        fColumnsVisibleChangeListener = columnsVisibleChangeListener;
        fParameters = parameters;

        UICloseVetoFactory uiCloseVetoFactory = UI_CLOSE_VETO_FACTORY.get();
        if (uiCloseVetoFactory == null) {
            // The lambda reads the field each time it is called, so the veto sees the right source
            // that setComparisonSources stores later rather than the null it holds during
            // construction.
            uiCloseVetoFactory = new DirtyFileUICloseVetoFactory(() -> fRightComparisonSource);
        }
        // The renderer component is also fetched lazily through a retriever, because it is only
        // needed when the veto is asked whether the report can close.
        this.fUICloseVeto = new AtomicReference<>(uiCloseVetoFactory.create(
                uiServiceSet, () -> (JComponent) getHtmlRendererComponent()));

        /** The merging actions shall be loaded into the ActionManager instance in the Report. */
        fSaveRightFileAction = createSaveRightFileAction();
        this.getActionManager().addAction(ActionIdSaveRightFile.getInstance().getName(), fSaveRightFileAction);

        fSaveRightFileAsAction = createSaveRightFileAsAction();
        this.getActionManager().addAction(ActionIdSaveRightFileAs.getInstance().getName(), fSaveRightFileAsAction);

        fMergeAction = createMergeAction();
        fUndoAction = createUndoAction();
        fRedoAction = createRedoAction();

        // Merging defaults to enabled; the parameter changes that only when the parameter set
        // contains it.
        if (parameters.hasParameter(ComparisonParameterAllowMerging.getInstance())) {
            fMergeEnabled.set(parameters.getValue(ComparisonParameterAllowMerging.getInstance()));
        }

        if (fMergeEnabled.get()) {
            this.getActionManager().addAction(ActionIdMerge.getInstance().getName(), fMergeAction);
            this.getActionManager().addAction(ActionIdUndoMerge.getInstance().getName(), fUndoAction);
            this.getActionManager().addAction(ActionIdRedo.getInstance().getName(), fRedoAction);
        }

        // On each comparison-finished event, a deferred filter refresh is consumed and fired,
        // which leaves the gate closed for the comparison it starts; otherwise the gate reopens.
        // Example: filter A fires a refresh and closes the gate, filter B arrives and sets the
        // deferred flag, the first finish fires B's refresh, and the second finish reopens the
        // gate.
        fEventDispatcher.addComparisonEventListener(new ComparisonEventAdapter() {
            @Override
            public void processEvent(final ComparisonEvent comparisonEvent) {
                if (comparisonEvent.getEventData().equals(CEventDataComparisonFinished.getInstance())) {
                    if (fExecuteRefreshOnFilter.compareAndSet(true, false)) {
                        fireRefreshReportEvent();
                    } else {
                        fCanRefreshOnFilter.set(true);
                    }
                }
            }
        });

        fDisposables = new CopyOnWriteList<>();
    }

    /**
     * When the report is intended to be closed, this method is called by the report
     * and requires whether the tab is allowed to be closed or not.
     *
     * @return a {@code boolean} indicating whether the report may be closed.
     */
    public boolean canClose() {
        // Reads the reference on every call, so a veto swapped in by closeReport decides instead
        // of the one made in the constructor.
        return fUICloseVeto.get().canClose();
    }
    
    /**
     * When the report is disposed, this method is called and it is responsible for
     * liberating all allocated resources.
     */
    @Override
    public void dispose() {
        // Owned resources are disposed before the base decorator is, and the list is then cleared
        // so a second dispose call releases nothing twice here.
        for (final Disposable disposable : this.fDisposables) {
            disposable.dispose();
        }

        this.fDisposables.clear();
        super.dispose();
    }

    /**
     * Creates the central component and subscribes the decorator to events of the
     * HTML browser.
     *
     * @return the decorated Component.
     */
    @Override
    public Component createCentralComponent() {
        // Subscriptions are made after the base call returns and rely on getHTMLBrowser returning
        // the browser at that point; the three handlers cover selection changes, open-file
        // requests and finished merges.
        Component component = super.createCentralComponent();
        final EmbeddedHTMLBrowser htmlBrowser = this.getHTMLBrowser();
        htmlBrowser.subscribe(SelectionChanged.class, createSelectionChangedHandler());
        htmlBrowser.subscribe(OpenFileRequest.class, new OpenFileRequestHandler(
                fUIServiceSet.getUserActionExecutor(),
                new Transformer<ComparisonSide, TextMergeAwareComparisonSource>() {
                    @Override
                    public TextMergeAwareComparisonSource transform(ComparisonSide side) {
                        // The requested side is mapped to a two-way merge choice; LEFT yields the
                        // left source, and every other choice yields the right source.
                        TwoWayMergeChoice twoMergeChoice = SideUtil.getTwoMergeChoice(side);
                        return TwoWayMergeChoice.LEFT.equals(twoMergeChoice) ? fLeftComparisonSource :
                            fRightComparisonSource;
                    }
        }));
        htmlBrowser.subscribe(MergeFinished.class, createMergeFinishedHandler());
        return component;
    }

    /**
     * Handles the browser's report that a merge, undo or redo step finished. On the user action
     * executor it stores the report's right text in the right source while any undo step remains,
     * or sets the text to null when none remain, so undoing every step leaves the source holding
     * no merged text. Action states are set on the EDT in the finally block, so they are updated
     * even when reading the text fails.
     */
    private class MergeFinishedEventHandler implements EventHandler<MergeFinished> {
        @Override
        public void onSuccess(final MergeFinished event) {
            // The counts and the merged flag are read on the callback thread and captured as
            // finals for the executor task and the EDT task that follow.
            final boolean hasUndoOperations = event.getAvailableUndoOperations() > 0;
            final boolean hasRedoOperations = event.getAvailableRedoOperations() > 0;
            final boolean selectedNodeMerged = event.isSelectedNodeMerged();
            fUIServiceSet.getUserActionExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (hasUndoOperations) {
                            fRightComparisonSource.setText(getRightTextFromReport());
                        } else {
                            fRightComparisonSource.setText(null);
                        }
                    } catch (Exception e) {
                        // Any failure, including the timeout exception from
                        // getRightTextFromReport, goes to the merge error dialog, which also
                        // requests a refresh.
                        onFailure(e);
                    }  finally {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Merge stays disabled when there is no right source or when the
                                // selected difference has already been merged.
                                fMergeAction.setEnabled(null != fRightComparisonSource && !selectedNodeMerged);
                                fUndoAction.setEnabled(hasUndoOperations);
                                fRedoAction.setEnabled(hasRedoOperations);

                                // "Save" options are enabled if a merge is applied.
                                fSaveRightFileAction.setEnabled(hasUndoOperations);
                                fSaveRightFileAsAction.setEnabled(hasUndoOperations);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onFailure(final Throwable throwable) {
            showMergeErrorDialog(throwable);
        }
    }

    /**
     * Initializes the Embedded HTML Renderer Component ToolBar by contributing the
     * corresponding tools to it.
     */
    @Override
    public ToolstripConfiguration getToolstripConfiguration(
            final ToolstripConfiguration toolstripConfiguration) {
        // The text contributor is built on the first call only. Each call then adds its tools to
        // the base configuration, and adds an accept tab based on the COMPARISON tab when merging
        // is enabled and source control merge data is present.
        final boolean isPostMergeHookAware = isPostMergeHookAware();

        // Created once and reused on later calls
        if (fToolstripConfigurationContributor == null) {
            // The notifier starts from the filter state read from the parameters, and every change
            // it reports is passed to applyFilters. applyFilters ignores a null state and any
            // state whose memento equals the last applied one.
            final SettableChangeNotifier<TextComparisonFilterState> filterStateNotifier
                    = new SettableAlwaysNotify<>(new TextComparisonFilterState(fParameters));
            filterStateNotifier.addListener(new ChangeNotifier.ChangeListener() {
                public void changed() {
                    applyFilters(filterStateNotifier.get());
                }
            });
            fToolstripConfigurationContributor = new TextComparisonToolstripConfigurationContributor(
                    this.getActionManager(), filterStateNotifier, new PropertyChangeListener() {
                // Remembers a value the user has just declined, because writing the old value back
                // into the field raises another value change that must not prompt again;
                // Integer.MIN_VALUE means no value is pending.
                private int fPreviouslyRejectedValue = Integer.MIN_VALUE;

                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    if ("value".equals(evt.getPropertyName())) {
                        if (isRightFileDirty()) {
                            final int newValue = ((Integer)evt.getNewValue()).intValue();
                            // Example: the field goes from 2 to 3 and the user declines, so 2 is
                            // remembered and written back. The change event carrying 2 then
                            // matches, the marker is cleared, and the method returns without a
                            // second prompt.
                            if (fPreviouslyRejectedValue == newValue) {
                                fPreviouslyRejectedValue = Integer.MIN_VALUE;
                                return;
                            }
                            if (showLoseMergesDialog() == UndoWarningDialog.Option.YES) {
                                fColumnsVisibleChangeListener.propertyChange(evt);
                            } else {
                                // On NO the columns listener is never told, so the visible column
                                // count stays as it was and the merged text survives.
                                fPreviouslyRejectedValue = ((Integer)evt.getOldValue()).intValue();
                                ((MJFormattedTextField)evt.getSource()).setValue(fPreviouslyRejectedValue);
                            }
                        } else {
                            fColumnsVisibleChangeListener.propertyChange(evt);
                        }
                    }
                }
            }, getHtmlRendererComponent(), new Retriever<Boolean>() {
                @Override
                public Boolean get() {
                    // Read on every call so that the contributor sees the current merge setting
                    // instead of a copy taken at build time.
                    return fMergeEnabled.get();
                }
            }, isPostMergeHookAware, getActionsEnabledNotifier());
        }

        final ToolstripConfiguration baseConfiguration = super.getToolstripConfiguration(toolstripConfiguration);
        fToolstripConfigurationContributor.contributeToConfiguration(baseConfiguration);

        // The accept tab is added only for comparisons that carry source control merge data, and
        // only when merging is allowed.
        if (fMergeEnabled.get() && isPostMergeHookAware) {
            baseConfiguration.addTab(
                    new AcceptToolsTabConfigurationFactory(toolstripConfiguration.getTabConfiguration("COMPARISON"),
                            createAcceptActions(), fParameters).createConfiguration());
        }

        return toolstripConfiguration;
    }

    /**
     * Builds the accept actions. Their save step copies the report's current right text into the
     * right source and saves it, wrapping any failure in ComparisonException. Their close step
     * replaces the close veto with a do-nothing one and closes the owning report on the EDT. The
     * target file comes from the source control merge data, which the only caller checks for
     * through isPostMergeHookAware.
     */
    private AcceptActions createAcceptActions() {
        final SourceControlMergeData sourceControlMergeData = SourceControlMergeDataUtils.getMergeData(fParameters);
        return AcceptActionsFactory.createAcceptActions(fUIServiceSet, new AcceptActionsFactory.SaveFile() {
            @Override
            public File save() throws ComparisonException {
                try {
                    fRightComparisonSource.setText(getRightTextFromReport());
                    saveRightFile();
                } catch (Exception e) {
                    throw new ComparisonException(e);
                }

                // Returns the right source's file after the save, for the accept flow to use as
                // the saved result.
                return fRightComparisonSource.getFile();
            }
        },
        new AcceptActionsFactory.CloseReport() {
            @Override
            public void closeReport() {
                // The veto is replaced before the close is queued, so when the queued close runs
                // on the EDT, canClose reads the do-nothing veto instead of the one that may
                // object to a dirty file.
                fUICloseVeto.getAndSet(new DoNothingUICloseVetoFactory().create(fUIServiceSet, new Retriever<JComponent>() {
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
        sourceControlMergeData.getTargetFileInformation().getFile());
    }

    private boolean isPostMergeHookAware() {
        // True exactly when the parameter set carries source control merge data; this decides
        // whether the accept tab is built.
        return fParameters.hasParameter(CParameterSourceControlMergeData.getInstance());
    }

    /**
     * Besides what the base class disables, this turns off next and previous, merge, undo, redo
     * and both save actions.
     */
    @Override
    public void disableControls() {
        super.disableControls();
        enableNextPreviousActions(false);
        disableMergeActions();
        setSaveActionEnabledStates(false);
    }

    @Override
    public void enableControls() {
        super.enableControls();
        enableNextPreviousActions(false); // To be updated after diff count retrieved
        // The difference count is fetched from the browser asynchronously, and the follow-up runs
        // on the EDT. Example: a count of 0 leaves next and previous off, while a count of 3 turns
        // them on unless fKeepDisabled is set.
        final ListenableFuture<Integer> diffCount = getDifferenceCount();
        MoreFutures.onSuccess(diffCount, count -> enableNextPreviousActions(1 <= count),
                new EventDispatchExecutor());
        // Merge, undo and redo stay off until a selection or merge-finished event from the browser
        // sets their states.
        disableMergeActions();
        setSaveActionEnabledStates(false);
    }

    /** Sets the corresponding comparison sources */
    public void setComparisonSources(TextMergeAwareComparisonSource leftComparisonSource,
            TextMergeAwareComparisonSource rightComparisonSource) {
        // The left source is used only by the open-file handler. The right source is used by the
        // merge, save, dirty checks and close veto, so it must be set before any of those run.
        fLeftComparisonSource = leftComparisonSource;
        fRightComparisonSource = rightComparisonSource;
    }

    /** Gets the number of differences from HTML Report */
    private ListenableFuture<Integer> getDifferenceCount() {
        // With no browser, a failed future is returned and no script runs. Otherwise the script
        // returns the page's NUM_DIFFS value as a string, which is converted to an Integer on the
        // thread that completes the script.
        final EmbeddedHTMLBrowser htmlBrowser = getHTMLBrowser();
        if (null == htmlBrowser) {
            return Futures.immediateFailedFuture(
                    new RejectedExecutionException("The browser has already been closed"));
        } else {
            return Futures.transform(htmlBrowser.executeScript("window.NUM_DIFFS"),
                    new Function<Object, Integer>() {
                        @Override
                        public Integer apply(Object diffCountStr) {
                            return Convert.toInteger((String) diffCountStr);
                        }
                    },
                    MoreExecutors.directExecutor());
        }
    }

    /** Keeps the next/previous difference actions disabled when set */
    public void keepTextComparisonOptionsDisabled(boolean keepDisabled) {
        fKeepDisabled = keepDisabled;
    }

    /**
     * Subclasses may override this method to provide their own event handler for selection events.
     * The default implementation updates the state of the Merge action; subclasses should still
     * invoke the default implementation to maintain this behavior.
     */
    protected EventHandler<SelectionChanged> createSelectionChangedHandler() {
        // The right source is read through a retriever, so the handler sees the value stored later
        // by setComparisonSources.
        return new SelectionChangedHandler(fMergeAction, new Retriever<ComparisonSource>() {
            @Override
            public ComparisonSource get() {
                return fRightComparisonSource;
            }
        });
    }

    /**
     * Subclasses may override this method to provide their own event handler for merge completion
     * events.  The default implementation updates the state of other actions.
     */
    protected EventHandler<MergeFinished> createMergeFinishedHandler() {
        return new MergeFinishedEventHandler();
    }

    /**
     * Retrieves the right-hand text from the HTML report, retrying for up to two seconds.
     */
    protected String getRightTextFromReport() throws Exception {
        // Polls the browser script until it returns a non-null string or until 2000 ms have passed
        // since the start. Each attempt blocks on the script result, so one slow call can run past
        // the deadline. Example: attempts at t and t+300 return null, and the attempt at t+600
        // returns text, which ends the loop with that text.
        String rightText = null;
        long timeout = 2000L; // millis
        long startTime = System.currentTimeMillis();

        while (rightText == null
                    && System.currentTimeMillis() < startTime + timeout) {
            ListenableFuture<?> rightTextFuture =
                    this.getHTMLBrowser().executeScript("getFileNodeTextById('rightText')");
            rightText = (String) MoreFutures.await(rightTextFuture);
        }

        // On 64-bit Windows, a missing result is replaced by an empty right text instead of
        // raising an error.
        if (rightText == null && PlatformInfo.isWindows64()) {
            rightText = "";
        }

        // On other platforms, no result within the timeout raises an exception carrying the
        // localized merge-failure message.
        if (rightText == null) {
            throw new Exception(
                ResourceManager.format("text.merge.operation.failed"));
        }

        return rightText;
    }

    @Override
    protected void initializeActions() {
        // Runs after the base class has registered its actions, because refresh and swap-sides are
        // looked up here and re-registered under the same IDs.
        super.initializeActions();

        HTMLActionManager htmlActionManager = this.getHTMLBrowser().getActionManager();

        // Next and previous come from the browser's own action manager. enableNextPreviousActions
        // dereferences these fields, so it depends on this method having run first.
        fNextAction = htmlActionManager.getNext();
        this.getActionManager().addAction(ActionIDNext.getInstance().getName(), fNextAction);
        fPreviousAction = htmlActionManager.getPrevious();
        this.getActionManager().addAction(ActionIDPrevious.getInstance().getName(), fPreviousAction);

        final Action baseRefreshAction = this.getActionManager().getAction(ActionIDRefresh.getInstance().getName());
        // Add a warning dialog before reloading the HTML if there are dirty files
        final Action refreshAction = new ChildAction(baseRefreshAction) {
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
        this.getActionManager().addAction(
                ActionIDRefresh.getInstance().getName(), refreshAction);

        final Action baseSwapSidesAction = this.getActionManager().getAction(ActionIDSwapSides.getInstance().getName());
        // Add a warning dialog before swapping sides if there are dirty files
        final Action swapSidesAction = new ChildAction(baseSwapSidesAction) {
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
        this.getActionManager().addAction(
                ActionIDSwapSides.getInstance().getName(), swapSidesAction);

        // Add a HTML "save as" action
        this.getActionManager().addAction(ActionIDSaveAs.getInstance().getName(),
                new SaveAsHTMLAction(getHTMLBrowser(), fUIServiceSet));
    }

    /**
     * @return the merge action
     */
    protected Action getMergeAction() {
        return fMergeAction;
    }

    /**
     * Returns the same instance that the merge-finished handler enables and disables, so a
     * subclass changing its state competes with those updates.
     */
    protected Action getUndoAction() {
        return fUndoAction;
    }

    protected Action getRedoAction() {
        return fRedoAction;
    }

    /** When set, the next/previous actions are never enabled */
    private boolean fKeepDisabled = false;

    private TextComparisonToolstripConfigurationContributor fToolstripConfigurationContributor;

    /**
     * Assigned in initializeActions from the browser's action manager.
     */
    private Action fNextAction = null;
    private Action fPreviousAction = null;

    /**
     * Disabling always takes effect, while enabling takes effect only when fKeepDisabled is false.
     * Example: with fKeepDisabled true, a call with true leaves both actions in their current
     * state.
     */
    private void enableNextPreviousActions(boolean isEnabded) {
        if (!isEnabded || !fKeepDisabled) {
            fNextAction.setEnabled(isEnabded);
            fPreviousAction.setEnabled(isEnabded);
        }
    }

    private void setSaveActionEnabledStates(boolean isEnabled) {
        fSaveRightFileAction.setEnabled(isEnabled);
        fSaveRightFileAsAction.setEnabled(isEnabled);
    }

    /**
     * Actions are disabled through the shared notifier before the possible prompt. If the change
     * goes ahead, they stay disabled here; if the user declines, they are turned back on right
     * away.
     */
    private void applyFilters(final TextComparisonFilterState textComparisonFilterState) {
        // A null state, or one whose memento equals the last applied memento, is ignored, so
        // setting the same filters again neither prompts nor refreshes.
        if (null == textComparisonFilterState || isFilterStateUnchanged(textComparisonFilterState)) {
            return;
        }

        getActionsEnabledNotifier().set(false);
        if (isRightFileDirty()) {
            if (showLoseMergesDialog() == UndoWarningDialog.Option.YES) {
                saveFiltersAndRefresh(textComparisonFilterState);
            } else {
                // No refresh follows to enable the actions again, so they are enabled here.
                getActionsEnabledNotifier().set(true);
            }
        } else {
            saveFiltersAndRefresh(textComparisonFilterState);
        }
    }

    private boolean isFilterStateUnchanged(Restorable textComparisonFilterState) {
        // Compares mementos by equals. fCurrentFilterState is null until the first change is
        // applied, so the first non-null memento never counts as unchanged.
        return textComparisonFilterState.createMemento().equals(fCurrentFilterState);
    }

    private void saveFiltersAndRefresh(TextComparisonFilterState textComparisonFilterState) {
        // The filters are persisted and recorded as current before the refresh, so a repeat of the
        // same state is skipped. If the gate is closed, the refresh is deferred, and a later
        // deferred refresh uses the filters that were saved last.
        textComparisonFilterState.saveToPreferences();
        fCurrentFilterState = textComparisonFilterState.createMemento();
        if (fCanRefreshOnFilter.compareAndSet(true, false)) {
            fireRefreshReportEvent();
        } else {
            fExecuteRefreshOnFilter.set(true);
        }
    }

    /**
     * Reads the right source's out-of-sync flag on the user action executor, then prompts and
     * saves on the EDT. A save that reports success fires a refresh.
     */
    private Action createSaveRightFileAction() {
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {

                // Do any lengthy synchronous work, not on the EDT:
                fUIServiceSet.getUserActionExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        final boolean outOfSync = fRightComparisonSource.isOutOfSync();

                        // Create GUI elements on the EDT:
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    boolean hasSaved = false;
                                    // Only a YES answer writes the file. Any other answer leaves
                                    // hasSaved false, so no refresh fires, although the source has
                                    // still been synced.
                                    if (outOfSync) {
                                        OverwriteFileWarningDialog.Option option 
                                            = showOverwriteFileWarningDialog();
                                        // Reload to avoid warning in a future save; synced
                                        // before the save, which would otherwise ask again
                                        fRightComparisonSource.sync();
                                        if (option == OverwriteFileWarningDialog.Option.YES) {
                                            hasSaved = saveRightFile();
                                        }
                                    } else {
                                        hasSaved = saveRightFile();
                                    }
                                    if (hasSaved) {
                                        fireRefreshReportEvent();
                                    }
                                } catch (Exception ex) {
                                    // Errors from the dialog, the sync or the save are passed to
                                    // the Swing exception handler instead of escaping the EDT
                                    // task.
                                    SwingExceptionHandler.handleException(ex);;
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    private void syncRightComparisonSource() {
        // Executing lengthy filesystem 'sync' on the background thread
        fUIServiceSet.getUIBackgroundExecutor().submit(new Runnable() {
            @Override
            public void run() {
                fRightComparisonSource.sync();
            }
        });
    }

    /**
     * The save-as call runs on the thread that fires the action, with no executor hop. A refresh
     * fires only when saveAs reports success.
     */
    private Action createSaveRightFileAsAction() {
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                try {
                    if (saveRightFileAs()) {
                        fireRefreshReportEvent();
                    }
                } catch (Exception ex) {
                    SwingExceptionHandler.handleException(ex);
                }
            }
        };
    }

    /**
     * Both helpers delegate to the right source and pass the renderer component; callers treat the
     * boolean result as whether the file was written.
     */
    private boolean saveRightFile() throws Exception {
        return fRightComparisonSource.save(getHtmlRendererComponent());
    }

    private boolean saveRightFileAs() throws Exception {
        return fRightComparisonSource.saveAs(getHtmlRendererComponent());
    }

    /** Defines the merge action */
    private Action createMergeAction() {
        // Merge, undo and redo are disabled first so they cannot be triggered again while the
        // script runs; the merge-finished handler sets them again. Clearing the redo stack in the
        // same script makes a new merge discard any steps that were undone.
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                disableMergeActions();
                final ProgressTaskDefinition progressDefinition = createProgressTaskDefinition("text.progress.merge");
                final MutableProgressTask task = fUIServiceSet.getProgressController().startTask(progressDefinition);
                fUIServiceSet.getUserActionExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        final ListenableFuture<?> merge = getHTMLBrowser().executeScript("clearRedoStack(), merge()");
                        // The progress task started above is closed once the script's future
                        // completes.
                        MoreFutures.after(merge, (Runnable) task::close, null);
                    }
                });
            }
        };
    }

    /**
     * Follows the same flow as merge but runs the undo script, and is also tagged for the context
     * targeting manager as a context action named undo.
     */
    private Action createUndoAction() {
        final Action undoAction = new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                disableMergeActions();
                final ProgressTaskDefinition progressDefinition = createProgressTaskDefinition("text.progress.undo");
                final MutableProgressTask task = fUIServiceSet.getProgressController().startTask(progressDefinition);
                fUIServiceSet.getUserActionExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        final ListenableFuture<?> undo = getHTMLBrowser().executeScript("undo()");
                        MoreFutures.after(undo, (Runnable) task::close, null);
                    }
                });
            }
        };
        ContextTargetingManager.setToolName(undoAction, "undo");
        undoAction.putValue("IsContextAction", true);
        return undoAction;
    }

    /**
     * Mirrors the undo action, running the redo script and tagged as the context action named
     * redo.
     */
    private Action createRedoAction() {
        final Action redoAction = new MJAbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                disableMergeActions();
                final ProgressTaskDefinition progressDefinition = createProgressTaskDefinition("text.progress.redo");
                final MutableProgressTask task = fUIServiceSet.getProgressController().startTask(progressDefinition);
                fUIServiceSet.getUserActionExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        final ListenableFuture<?> redo = getHTMLBrowser().executeScript("redo()");
                        MoreFutures.after(redo, (Runnable) task::close, null);
                    }
                });
            }
        };
        ContextTargetingManager.setToolName(redoAction, "redo");
        redoAction.putValue("IsContextAction", true);
        return redoAction;
    }

    /**
     * Leaves the save actions untouched; callers that also want them off call
     * setSaveActionEnabledStates.
     */
    private void disableMergeActions() {
        fMergeAction.setEnabled(false);
        fUndoAction.setEnabled(false);
        fRedoAction.setEnabled(false);
    }

    /** Returns whether the right file is dirty or not */
    private boolean isRightFileDirty() {
        // Dirtiness is judged by TextMergeUtils from the right source, whose text the
        // merge-finished handler sets after each merge step.
        return TextMergeUtils.isDirty(fRightComparisonSource);
    }

    /**
     * Opens the dialog to decide the action to perform when the right file is dirty
     */
    private UndoWarningDialog.Option showLoseMergesDialog() {
        // Callers go ahead with the pending change only when this returns YES.
        return UndoWarningDialog.showDialog(ResourceManager.format("undo.merges.warning"),
                                            getHtmlRendererComponent());
    }

    private OverwriteFileWarningDialog.Option showOverwriteFileWarningDialog() {
        return OverwriteFileWarningDialog.showDialog(
                        ResourceManager.format("overwrite.file.warning"),
                        getHtmlRendererComponent());
    }

    /** Creates the dialog that shows that some error happened during the merge process */
    protected void showMergeErrorDialog(final Throwable throwable) {
        // The refresh is requested after showDialog returns, so the report is rebuilt after a
        // failed merge step.
        MergeErrorDialog.showDialog(throwable.getMessage(), getHtmlRendererComponent());
        fireRefreshReportEvent();
    }

    /**
     * Fires and submits asynchronously the {@link CEventDataRefresh} event through
     * the comparison event dispatcher.
     */
    private void fireRefreshReportEvent() {
        // Fire and forget, we don't need to be notified once the event has finished.
        fUIServiceSet.getUserActionExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // The event carries this decorator as its source. It is dispatched on the user
                // action executor, so a caller on the EDT does not wait for its listeners.
                fEventDispatcher.fireComparisonEvent(
                        new ComparisonEvent(HTMLTextReportDecorator.this, CEventDataRefresh.getInstance()));
            }
        });
    }

    private static ProgressTaskDefinition createProgressTaskDefinition(String actionName) {
        // Every progress task made here is foreground, indefinite and reported; the argument is a
        // resource key resolved through ResourceManager.
        return new DefinitionBuilder(ResourceManager.format(actionName))
            .setBackground(false)
            .setIndefinite(true)
            .setReported(true)
            .create();
    }

    /** Changes the enable state of the merge button according to the event's values */
    private static class SelectionChangedHandler implements EventHandler<SelectionChanged> {
        private final Action fMergeAction;
        private final Retriever<ComparisonSource> fRightSource;

        private SelectionChangedHandler(Action mergeAction, Retriever<ComparisonSource> rightSource) {
            fMergeAction = mergeAction;
            fRightSource = rightSource;
        }

        @Override
        public void onSuccess(final SelectionChanged event) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Merge is enabled only when a right source exists, a difference is selected
                    // and that difference is not yet merged; the update runs on the EDT because it
                    // changes Swing action state.
                    boolean enableMerge = null != fRightSource.get() && event.getDiffSelected() && !event.getMerged();
                    fMergeAction.setEnabled(enableMerge);
                }
            });
        }

        @Override
        public void onFailure(Throwable throwable) {
            SwingExceptionHandler.handleException(throwable);
        }
    }

    /**
     * Opens a compared file from the report. A source that holds text goes to a MATLAB function
     * that opens the file and replaces its contents with that text. Otherwise the file on disk is
     * opened with open or opentoline. A missing readable location becomes a FileNotFoundException
     * reported through the Swing handler.
     */
    private static class OpenFileRequestHandler implements EventHandler<OpenFileRequest> {
        private static final String OPEN_IN_MATLAB_COMMAND = "open";
        private static final String OPEN_IN_MATLAB_TO_LINE_COMMAND = "opentoline";
        private final ExecutorService fExecutorService;
        private final Transformer<ComparisonSide, TextMergeAwareComparisonSource> fTextSourceRetriever;

        private OpenFileRequestHandler(ExecutorService service,
                Transformer<ComparisonSide, TextMergeAwareComparisonSource> textSourceRetriever) {
            fExecutorService = service;
            fTextSourceRetriever = textSourceRetriever;
        }

        @Override
        public void onSuccess(final OpenFileRequest event) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the EDT, where the file location is resolved before any task is
                        // submitted, so a missing file is reported first.
                        TextMergeAwareComparisonSource textSource = fTextSourceRetriever.transform(event.getSideToOpen());
                        if (isFileDirty(textSource)) {
                            openFileInEditor(event, textSource);
                        } else {
                            openInMatlab(event, textSource);
                        }
                    } catch (FileNotFoundException ex) {
                        onFailure(ex);
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable throwable) {
            SwingExceptionHandler.handleException(throwable);
        }

        private boolean isFileDirty(final TextMergeAwareComparisonSource source) {
            // A source counts as dirty when it holds text, which the merge-finished handler sets
            // after a merge step and resets to null when no undo step remains.
            return null != source && null != source.getText();
        }

        private void openInMatlab(final OpenFileRequest event, final TextMergeAwareComparisonSource source) throws FileNotFoundException {
            final ExceptionThrowingRunnable task = createOpenInMatlabTask(event, source);
            // Submit to different thread from EDT, this call in places might block
            fExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // invokeAndWait blocks this executor thread until MATLAB has run the task;
                        // a ComparisonException from it is reported rather than rethrown.
                        CurrentMatlab.invokeAndWait(task);
                    } catch (ComparisonException e) {
                        SwingExceptionHandler.handle(e);
                    }
                }
            });
        }

        private ExceptionThrowingRunnable createOpenInMatlabTask(final OpenFileRequest event, final TextMergeAwareComparisonSource source) throws FileNotFoundException {
            // The file is resolved when the task is created, on the EDT, so a missing file fails
            // before the task exists.
            final File fileToOpen = getFileToOpen(source);
            final Integer lineNumber = event.getLineNumber();

            ExceptionThrowingRunnable task = null;
            if (null == lineNumber || lineNumber < 0) {
                task = new ExceptionThrowingRunnable() {
                    @Override
                    public void run() throws Exception {
                        Matlab.mtFeval(OPEN_IN_MATLAB_COMMAND, new Object[] { fileToOpen.getAbsolutePath() }, 0);
                    }
                };
            } else {
                task = new ExceptionThrowingRunnable() {
                    @Override
                    public void run() throws Exception {
                        Matlab.mtFeval(OPEN_IN_MATLAB_TO_LINE_COMMAND,
                                new Object[] { fileToOpen.getAbsolutePath(), lineNumber }, 0);
                    }
                };
            }
            return task;
        }

        private File getFileToOpen(final TextMergeAwareComparisonSource source) throws FileNotFoundException {
            File fileToOpen = null;
            try {
                // Any RuntimeException from the lookup is treated like a null location, so both
                // end in the FileNotFoundException below.
                fileToOpen = source.getPropertyValue(CSPropertyReadableLocation.getInstance(),
                        new ComparisonSourcePropertyInfo[0]);
            } catch (RuntimeException e) {
                // Treated as a missing file below
            }

            if (null == fileToOpen) {
                // The message names the source by its absolute name, since no readable location is
                // available.
                throw new FileNotFoundException(ResourceManager.format("exception.readfilefailure",
                        source.getPropertyValue(CSPropertyAbsoluteName.getInstance(),
                        new ComparisonSourcePropertyInfo[0])));
            }

            return fileToOpen;
        }

        private void openFileInEditor(final OpenFileRequest event, final TextMergeAwareComparisonSource source) throws FileNotFoundException {
            final File fileToOpen = getFileToOpen(source);
            // The MATLAB request and the wait on its result run on the executor so the EDT is not
            // blocked; the line number is passed exactly as the event gives it, including null.
            fExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    FutureFevalResult future =
                            MvmContext.get().getExecutor().submit(
                                    new MatlabFevalRequest("comparisons.internal.text.openAndReplaceText",
                                            0, new Object[]{fileToOpen.getAbsolutePath(), source.getText(),
                                            event.getLineNumber()}));
                    try {
                        // Blocks until the request completes. Execution errors are reported, and
                        // an interrupt restores the thread's interrupt flag before the task ends.
                        future.get();
                    } catch (MvmExecutionException ex) {
                        SwingExceptionHandler.handle(ex);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
    }

    /** Sets the factory used to create close vetoes and returns the previous one */
    public static UICloseVetoFactory getAndSetUICloseVetoFactory(final UICloseVetoFactory uiCloseVetoFactory) {
        // Only decorators constructed afterwards are affected, since the constructor reads the
        // factory; setting null makes later decorators fall back to the dirty-file factory.
        return UI_CLOSE_VETO_FACTORY.getAndSet(uiCloseVetoFactory);
    }
}
