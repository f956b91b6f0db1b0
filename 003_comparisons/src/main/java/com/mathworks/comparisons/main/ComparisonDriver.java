/*
 * Runs one comparison from construction to disposal. The constructor picks a temp dir, either
 * reused from a parent parameter or newly created and owned, and may reduce a three-source merge
 * to two sources. It then stores the service set, UI executor, temp dir and error handler in the
 * shared parameter set, creates the plugin from the comparison type and hands it the event
 * dispatcher. compareAndDisplay creates the report, and report events come back through
 * processEvent, which calls the private handleXxx method matching the event name. Opening the
 * report decorates it on the EDT and starts the plugin's comparison. Closing asks the plugin
 * whether it may close, disposes everything off the EDT, then approves or vetoes the close on the
 * EDT.
 */
package com.mathworks.comparisons.main;

import com.mathworks.comparisons.compare.BasicSwapSidesAwareComparisonData;
import com.mathworks.comparisons.compare.ChildComparisonListener;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.compare.SwapSidesAwareComparisonData;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.ComparisonEventDispatcher;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.gui.report.ComparisonReport;
import com.mathworks.comparisons.gui.report.ModifiedSourceReportListener;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.gui.report.ReportListener;
import com.mathworks.comparisons.gui.report.ReportTitleProvider;
import com.mathworks.comparisons.gui.report.ReportTitleProviderFactory;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterServiceSet;
import com.mathworks.comparisons.param.parameter.CParameterUIExecutor;
import com.mathworks.comparisons.param.parameter.CParameterUserExceptionHandler;
import com.mathworks.comparisons.param.parameter.ChildComparisonComparisonParameter;
import com.mathworks.comparisons.param.parameter.ComparisonParameterParentTempDir;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.report.ReportClientListenerAdapter;
import com.mathworks.comparisons.scm.CParameterSourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.FeatureSwitches;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.threads.RejectedTaskLogger;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;
import com.mathworks.toolbox.shared.computils.confinement.predicates.OnlyEDT;
import com.mathworks.toolbox.shared.computils.exceptions.ExceptionHandler;
import com.mathworks.toolbox.shared.computils.file.ComparisonsTempDirManager;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;
import com.mathworks.toolbox.shared.computils.threads.WrappingExecutorService;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.desk.DTGroupPropertyProvider;
import com.mathworks.widgets.desk.Desktop;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.Validate;

/**
 * Controls the complete comparison process.
 */
public class ComparisonDriver extends ComparisonEventAdapter implements Disposable {

    /**
     * Shared by every driver: maps an event name to its resolved handler method, and its monitor
     * also guards UNKNOWN_EVENT_NAMES.
     */
    private static final Map<String, Method> KNOWN_EVENT_METHODS = new HashMap<String, Method>();

    /**
     * Names that have no handler, cached so that reflection is tried only once per name.
     */
    private static final Collection<String> UNKNOWN_EVENT_NAMES = new HashSet<String>();

    private final ComparisonDefinition fComparisonDefinition;
    private final SwingDTClientPlugin fDTClientPlugin;

    /**
     * Set by compareAndDisplay and null before it, in which case file-change listeners are neither
     * added nor removed.
     */
    private volatile Desktop fParentDesktop = null;
    /**
     * Set when the report-created event is handled. It is volatile because the SwingWorker thread
     * and the error handler read it, and it stays null if no report was created.
     */
    private volatile ComparisonReport fReport = null;
    /**
     * A single adapter is registered with the desktop and forwards client events to each listener
     * added to it: the modified-source listener and the decorator's report listener.
     */
    private final ReportClientListenerAdapter fReportClientListenerAdapter = new ReportClientListenerAdapter();
    private final ComparisonServiceSet fComparisonServiceSet;

    private final ExecutorService fUIExecutorService;
    private final ComparisonEventDispatcher fComparisonEventDispatcher = new ComparisonEventDispatcher();
    private final File fTempDir;

    /**
     * When true, handleReportClosing skips the plugin's canClose check and always closes.
     */
    private final AtomicBoolean fCloseWithoutAsking = new AtomicBoolean(false);

    /**
     * True only when this driver created fTempDir, so it alone deletes it; a directory passed in
     * through the parent parameter is left in place.
     */
    private final boolean fOwnsTempDir;

    @SuppressWarnings("nls")
    public ComparisonDriver(ComparisonDefinition comparisonDef) throws ComparisonException {
        Validate.notNull(comparisonDef);

        // Must be read before the parent temp dir parameter is written into the same parameter set
        // further down, or ownership would always look false.
        fOwnsTempDir = !comparisonDef.getComparisonData().getComparisonParameters().hasParameter(ComparisonParameterParentTempDir.getInstance());
        // Assigned before the merge adapter runs, because createTempTargetFile copies into this
        // directory.
        fTempDir = getTempDir(comparisonDef.getComparisonData().getComparisonParameters());

        // If the merge copy fails, an owned temp dir is deleted before the exception is rethrown,
        // so a failed construction leaves no directory behind. Plugin creation below is handled
        // the same way.
        try {
            fComparisonDefinition = updateDataForThreeWayMergeAdapter(comparisonDef);
        } catch (Exception e) {
            deleteTempDirIfOwned();
            throw e;
        }
        ComparisonType comparisonType = fComparisonDefinition.getComparisonType();
        // Must be built before createUIBackgroundExecutor, which takes its rejection logger from
        // this service set.
        fComparisonServiceSet = new BasicComparisonServiceSet(fTempDir);
        // Values stored in the parameter set are what the plugin created below, and anything else
        // given these parameters, use to reach this driver's services.
        fComparisonDefinition.getComparisonData().getComparisonParameters().setValue(CParameterServiceSet.getInstance(), fComparisonServiceSet);

        fUIExecutorService = createUIBackgroundExecutor();
        fComparisonDefinition.getComparisonData().getComparisonParameters().setValue(CParameterUIExecutor.getInstance(), fUIExecutorService);

        // A later driver built from these parameters finds this value, reuses the directory and
        // does not own it.
        fComparisonDefinition.getComparisonData().getComparisonParameters().setValue(ComparisonParameterParentTempDir.getInstance(), fTempDir);

        // fReport is read when an error is handled, not when the handler is made, so errors raised
        // before the report exists are shown with a null parent.
        fComparisonDefinition.getComparisonData().getComparisonParameters().setValue(CParameterUserExceptionHandler.getInstance(), new ExceptionHandler() {
            @Override
            public void handle(Exception e) {
                @SuppressWarnings("synthetic-access")
                ComparisonReport parent = fReport; // May be null.
                SwingExceptionHandler.handle(e, parent);
            }
        });

        try {
            fDTClientPlugin = comparisonType.createComparison(fComparisonDefinition.getComparisonData());
        } catch (Exception e) {
            deleteTempDirIfOwned();
            throw e;
        }
        fDTClientPlugin.setComparisonEventDispatcher(fComparisonEventDispatcher);
    }

    /**
     * deleteQuietly does not throw, so cleanup in a failed constructor cannot replace the
     * exception being rethrown.
     */
    private void deleteTempDirIfOwned() {
        if (fOwnsTempDir) {
            FileUtils.deleteQuietly(fTempDir);
        }
    }

    private static File getTempDir(ComparisonParameterSet parameters) {
        if (parameters.hasParameter(ComparisonParameterParentTempDir.getInstance())) {
            return parameters.getValue(ComparisonParameterParentTempDir.getInstance());
        } else {
            return ComparisonsTempDirManager.createTempDir();
        }
    }

    public ComparisonServiceSet getComparisonServiceSet() {
        return fComparisonServiceSet;
    }

    public ExecutorService getUIExecutorService() {
        return fUIExecutorService;
    }

    /**
     * Creates a single-threaded executor of daemon threads for background work started from the UI.
     */
    private ExecutorService createUIBackgroundExecutor() {
        // Core and maximum are both one and the queue is unbounded, so UI background tasks run one
        // at a time in submission order. The thread is a daemon, so it does not keep the JVM
        // alive. Tasks rejected, for example after shutdown, are passed to the service set's
        // logger.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("Comparison Swing background thread");
                thread.setDaemon(true);
                return thread;
            }
        }, new RejectedTaskLogger(fComparisonServiceSet.getLogger()));

        return new WrappingExecutorService(executorService);
    }

    public void setCloseWithoutAsking(boolean closeWithoutAsking) {
        fCloseWithoutAsking.set(closeWithoutAsking);
    }

    /**
     * Performs the comparison and displays the generated report in the
     * specified parent Desktop and group.
     *
     * @param parentDesktop
     * @param groupPropertyProvider
     */
    public void compareAndDisplay(Desktop parentDesktop, DTGroupPropertyProvider groupPropertyProvider) {
        // Stored before the report exists so that the listener setup and teardown methods can find
        // the desktop.
        fParentDesktop = parentDesktop;

        // fReport is not set here; it is assigned only when the report-created event reaches
        // handleReportCreated.
        ComparisonReport.createComparisonReport(parentDesktop, groupPropertyProvider, this, fComparisonServiceSet, fComparisonEventDispatcher);
    }

    /**
     * Must not run on the EDT: it can block for up to 30 minutes, once for each executor. The temp
     * dir, if this driver created it, is deleted last, after every user of its files is gone. A failure there goes to the
     * singleton logger, because the service set's logger is already disposed.
     */
    @Override
    @ThreadCheck(access = NotEDT.class)
    public void dispose() {
        // A note about order of disposal: the UI executor is shut down and awaited before the
        // ComparisonServiceSet is disposed, since jobs on the UI executor may rely on components of
        // the ComparisonServiceSet.

        fDTClientPlugin.close();

        // Sources are disposed while the service set and temp dir still exist.
        for (ComparisonSource comparisonSource : fComparisonDefinition.getComparisonData().getComparisonSources()) {
            comparisonSource.dispose();
        }

        // Detaches the report from the desktop so client events stop reaching listeners for
        // disposed sources.
        removeFileChangedNotificationListeners();
        disposeAndAwaitUIExecutor();

        // Runs only after the UI executor has drained. It shuts down the worker pool and disposes
        // the service set's logger, which is why the failure below uses the singleton logger.
        fComparisonServiceSet.dispose();
        if (fOwnsTempDir) {
            try {
                // deleteDirectory, unlike deleteQuietly, throws on failure, so a directory that
                // cannot be removed is logged.
                FileUtils.deleteDirectory(fTempDir);
            } catch (IOException e) {
                SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
            }
        }
    }

    private void disposeAndAwaitUIExecutor() {
        // shutdown lets queued tasks finish, unlike the shutdownNow used for the service set's
        // pool. If the 30-minute wait times out, disposal continues anyway.
        fUIExecutorService.shutdown();
        try {
            fUIExecutorService.awaitTermination(30, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // The service set's logger is still live here, because it is disposed only after this
            // method returns.
            getComparisonServiceSet().getLogger().log(Level.WARNING, e);
        }
    }

    public SwingDTClientPlugin getDTClientPlugin() {
        return fDTClientPlugin;
    }

    private void removeFileChangedNotificationListeners() {
        // Requires the same switch and desktop as listenToComparisonSourceChanges. A null report
        // means the listener was never added, for example after an error before report creation.
        if (FeatureSwitches.checkFileChangedOnActivation() && fParentDesktop != null) {
            if (fReport != null) {
                fParentDesktop.removeClientListener(fReport, fReportClientListenerAdapter);
            }
        }
    }

    @Override
    public void processEvent(ComparisonEvent event) {
        // An event named "ReportCreated" resolves to handleReportCreated. A name with no matching
        // method yields null, and the event is ignored.
        Method eventMethod = getEventHandlerFor(event.getEventData().getName());
        if (eventMethod != null) {
            try {
                eventMethod.invoke(this, event);
            } catch (Throwable t) {
                ExceptionUtils.rethrow(t);
            }
        }
    }

    /**
     * Handlers are found only by name through reflection, hence the "unused" warnings; renaming
     * one silently stops its event from being handled.
     */
    @SuppressWarnings("unused")
    private void handleReportCreated(ComparisonEvent event) {
        fReport = (ComparisonReport) event.getSource();
        // Lets code that holds only the report get back to its driver.
        fReport.putClientProperty("comparisonDriver", this); //$NON-NLS-1$
        registerWithParentIfChildComparison();
    }

    @SuppressWarnings("unused")
    private void handleReportOpened(ComparisonEvent event) {
        whenSelectionReady();
    }

    @SuppressWarnings("unused")
    private void handleReportClosed(ComparisonEvent event) {
    }

    @ThreadCheck(access = OnlyEDT.class)
    @SuppressWarnings("unused")
    private void handleReportClosing(ComparisonEvent event) {
        // The holder is shared between the EDT, which sets it here and reads it in done(), and the
        // worker thread, which reads it in doInBackground.
        final AtomicBoolean canClose = new AtomicBoolean(true);
        if (fCloseWithoutAsking.get() == false) {
            // The plugin is asked on the EDT before any background work starts; with
            // close-without-asking set, the answer stays true.
            canClose.set(fDTClientPlugin.canClose());
        }

        new SwingWorker<Void, Void>() {

            private volatile MutableProgressTask fProgressTask;

            @Override
            protected Void doInBackground() throws Exception {
                // When closing is vetoed, nothing is disposed and done() only vetoes.
                if (canClose.get()) {
                    // The progress task is started before dispose(), which then runs off the EDT
                    // as its thread check requires.
                    fProgressTask = getComparisonServiceSet().getProgressController().startTask(getClosingProgressDefinition());
                    dispose();
                }
                return null;
            }

            private ProgressTaskDefinition getClosingProgressDefinition() {
                return new DefinitionBuilder(ResourceManager.getString("progress.closing")).setIndefinite(true)
                                                                                           .setBackground(true)
                                                                                           .create();
            }

            @Override
            protected void done() {
                if (fReport != null) {
                    if (canClose.get()) {
                        // Runs on the EDT after the background dispose() has finished; the plugin
                        // was only closed there, and is disposed here.
                        fDTClientPlugin.dispose();
                        fReport.approveClose();
                    } else {
                        fReport.vetoCloseWithData();
                    }
                }

                // Null when closing was vetoed, because no task was started.
                if (fProgressTask != null) {
                    fProgressTask.close();
                }
            }
        }.execute();
    }

    @SuppressWarnings("unused")
    private void handleErrorOccurred(ComparisonEvent event) {
        removeFileChangedNotificationListeners();
    }

    @SuppressWarnings("unused")
    private void handleSwapSides(ComparisonEvent event) {
        // After the sides of the data are swapped, the comparison and title are refreshed so that
        // the new order shows.
        this.fComparisonDefinition.getComparisonData().swap();
        whenDecorationReady();
    }

    @SuppressWarnings("unused")
    private void handleRefresh(ComparisonEvent event) {
        // Each source reloads before the comparison runs again.
        for (ComparisonSource source : fComparisonDefinition.getComparisonData().getComparisonSources()) {
            source.refresh();
        }
        whenDecorationReady();
    }

    @ThreadCheck(access = OnlyEDT.class)
    private void whenSelectionReady() {
        // Without a report there is nothing to decorate, so neither listeners nor the comparison
        // are started.
        if (fReport == null) {
            return;
        }
        final ComparisonType comparisonType = fComparisonDefinition.getComparisonType();
        // Named after the data type, for example type name "Text" gives "TextComparison".
        fReport.setName(comparisonType.getDataType().getName() + "Comparison"); //$NON-NLS-1$
        // Listeners are in place before decoration starts the comparison.
        listenToComparisonSourceChanges();
        performDecoration();
    }

    private void listenToComparisonSourceChanges() {
        if (FeatureSwitches.checkFileChangedOnActivation()) {
            if (fParentDesktop != null) {
                fReportClientListenerAdapter.addListener(new ModifiedSourceReportListener(fReport, fComparisonDefinition.getComparisonData(), fComparisonServiceSet));
                fParentDesktop.addClientListener(fReport, fReportClientListenerAdapter);
            }
        }
    }

    private void performDecoration() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                try {
                    ReportCustomization decorator = fDTClientPlugin.getDecorator();
                    // The central component and toolstrip are set before whenDecorationReady
                    // starts the comparison.
                    fReport.setCentralComponent(decorator.createCentralComponent());
                    fReport.setToolstripConfiguration(decorator.getToolstripConfiguration(fReport.getToolstripConfiguration()));

                    ReportListener reportListener = decorator.getReportListener();
                    if (reportListener != null) {
                        fReportClientListenerAdapter.addListener(reportListener);
                    }

                    whenDecorationReady();
                } catch (RuntimeException e) {
                    fComparisonServiceSet.getLogger().log(Level.WARNING, e);
                    SwingExceptionHandler.handle(e);
                }
            }
        });
    }

    /**
     * Disables the decorator's controls and resets the title on the EDT, but calls the plugin's
     * compareAndDisplay on the current thread. It serves the first display and each swap or
     * refresh, and the title provider reads the current definition, so a swap shows in the title.
     */
    private void whenDecorationReady() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fDTClientPlugin.getDecorator().disableControls();

                setReportTitle();
            }
        });
        fDTClientPlugin.compareAndDisplay();
    }

    public ComparisonReport getReport() {
        return fReport;
    }

    /**
     * Only a comparison whose parameters carry a ChildComparisonListener hands its report to that
     * listener; all others return at once.
     */
    private void registerWithParentIfChildComparison() {
        ComparisonParameterSet parameters = fComparisonDefinition.getComparisonData().getComparisonParameters();
        if (!parameters.hasParameter(ChildComparisonComparisonParameter.getInstance())) {
            return;
        }

        ChildComparisonListener parentListener = parameters.getValue(ChildComparisonComparisonParameter.getInstance());
        parentListener.registerReport(fReport);
    }

    private void setReportTitle() {
        ReportTitleProvider titleProvider = ReportTitleProviderFactory.getTitleProvider(fComparisonDefinition);
        fReport.setTitle(titleProvider.getTitle());
        fReport.setShortTitle(titleProvider.getShortTitle());
    }

    /**
     * @param eventName The name of the event type.
     * @return The appropriate method handler for the event type, or null if no handler is found.
     */
    private Method getEventHandlerFor(final String eventName) {
        Method eventMethod = null;

        // The check and the insert happen under one lock, so concurrent events with a new name
        // resolve it once and the two caches stay consistent.
        synchronized (KNOWN_EVENT_METHODS) {
            if (!UNKNOWN_EVENT_NAMES.contains(eventName)) {
                if (KNOWN_EVENT_METHODS.containsKey(eventName)) {
                    eventMethod = KNOWN_EVENT_METHODS.get(eventName);
                } else {
                    eventMethod = resolveMethod(eventName);
                    if (eventMethod == null) {
                        // Caching the miss avoids a failing reflective lookup on every later event
                        // with this name.
                        UNKNOWN_EVENT_NAMES.add(eventName);
                    } else {
                        KNOWN_EVENT_METHODS.put(eventName, eventMethod);
                    }
                }
            }
        }

        return eventMethod;
    }

    private Method resolveMethod(String eventName) {
        Method eventMethod = null;

        try {
            // getDeclaredMethod finds private methods but only those declared on the runtime class
            // itself, not inherited ones. A missing method or a security refusal leaves the result
            // null.
            eventMethod = this.getClass().getDeclaredMethod("handle" + eventName, ComparisonEvent.class);
        } catch (SecurityException ignore) {
        } catch (NoSuchMethodException ignore) {
        }

        return eventMethod;
    }

    /**
     * Turns a three-source merge into a two-sided comparison of the source at index 1 against a
     * writable temp copy of the "mine" file. For example, sources [a, b, c] become [b, copy of
     * mine]. The new data keeps the same parameter set object, so values the constructor stores
     * afterwards apply to it too.
     */
    private ComparisonDefinition updateDataForThreeWayMergeAdapter(final ComparisonDefinition comparisonDef) throws ComparisonException {
        final ComparisonData comparisonData = comparisonDef.getComparisonData();
        if (!requiresThreeWayMergeAdapter(comparisonDef)) {
            return comparisonDef;
        }

        SourceControlMergeData data = comparisonData.getComparisonParameters().getValue(CParameterSourceControlMergeData.getInstance());
        LocalFileSource newMine;

        try {
            File newTarget = createTempTargetFile(data.getMineFileInformation().getFile());
            newMine = new LocalFileSource(newTarget, newTarget.getPath());
        } catch (IOException e) {
            // Any I/O failure in preparing the copy surfaces as a ComparisonException, which the
            // constructor handles by deleting its temp dir.
            throw new ComparisonException(e);
        }

        // Index 1 becomes the left side, and the sources at index 0 and 2 are dropped.
        final ComparisonSource left = comparisonData.getComparisonSources().get(1);

        List<ComparisonSource> newSources = Arrays.asList(left, newMine);
        final BasicSwapSidesAwareComparisonData fixedData = new BasicSwapSidesAwareComparisonData(newSources, comparisonData.getComparisonParameters());

        return new ComparisonDefinition() {
            @Override
            public ComparisonType getComparisonType() {
                return comparisonDef.getComparisonType();
            }

            @Override
            public SwapSidesAwareComparisonData getComparisonData() {
                return fixedData;
            }
        };
    }

    /**
     * All three conditions must hold: merge data is present, there are exactly three sources, and
     * the type lacks native three-way merge. Two sources, or a type with native three-way merge,
     * leave the definition unchanged.
     */
    private static boolean requiresThreeWayMergeAdapter(ComparisonDefinition comparison) {
        ComparisonData data = comparison.getComparisonData();
        ComparisonType type = comparison.getComparisonType();

        return data.getComparisonParameters().hasParameter(CParameterSourceControlMergeData.getInstance())
                && data.getComparisonSources().size() == 3
                && !type.hasFeature(ComparisonTypeFeature.NATIVE_THREE_WAY_MERGE);
    }

    private File createTempTargetFile(File mine) throws IOException {
        // createDirectory fails if "mwMerge" already exists in the temp dir, so one temp dir
        // supports only one such copy.
        File mergeDir = Files.createDirectory(new File(fTempDir, "mwMerge").toPath()).toFile();
        File newMine = new File(mergeDir, mine.getName());
        // The copy is made without preserving the file date, and it is then made writable so that
        // the merge result can be written into it.
        FileUtils.copyFile(mine, newMine, false);

        // If the copy cannot be made writable, the error names the original file's path, not the
        // copy's.
        if (!newMine.setWritable(true)) {
            throw new IOException(ResourceManager.format("exception.minenotwritable", mine.getPath()));
        }

        return newMine;
    }
}
