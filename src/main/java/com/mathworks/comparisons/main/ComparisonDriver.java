/*
 * Coordinates one comparison from construction to disposal. The constructor prepares a temp
 * directory and, for a source-control merge, may rewrite the definition into two sources. It then
 * stores a service set, a single-thread background executor, the temp directory and a user
 * exception handler in the comparison parameters, and asks the comparison type to build the
 * plugin. Report lifecycle events reach processEvent, which uses reflection to call private
 * handle<EventName> methods. Opening the report decorates it and queues runComparison on the
 * background executor, and swap and refresh rerun it. Closing asks the plugin on a SwingWorker
 * thread, disposes everything off the EDT, then approves or vetoes the close.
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
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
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
 * Starting point for performing a comparison.
 * The main purpose is to drive {@link SwingDTClientPlugin}: <br>
 * <ul>
 * <li> query {@code ComparisonType} to find out what DTPlugin to run
 * <li> create and show the Comparison Report
 * <li> delegate compare, decoration and report synchronization to DTPlugin
 * <li> react to changing comparison selection
 * <li> manage Comparison Report
 * </ul>
 */
public class ComparisonDriver extends ComparisonEventAdapter implements Disposable {

    /**
     * Static cache from event name to handler method, shared by every driver instance; it and
     * UNKNOWN_EVENT_NAMES are only touched while holding this map's lock in getEventHandlerFor.
     */
    private static final Map<String, Method> KNOWN_EVENT_METHODS = new HashMap<>();
    /**
     * Negative cache of event names with no handle<Name> method, so the reflective lookup for such
     * an event is done once only.
     */
    private static final Collection<String> UNKNOWN_EVENT_NAMES = new HashSet<>();

    /**
     * The definition actually in use, which is the constructor argument or, for a merge, the
     * two-source definition built by updateDataForMergeAdapter.
     */
    private final ComparisonDefinition fComparisonDefinition;
    private final SwingDTClientPlugin fDTClientPlugin;
    /**
     * Volatile because it is written in compareAndDisplay and read by dispose, which must run off
     * the EDT.
     */
    private volatile Desktop fParentDesktop = null;
    /**
     * Stays null until handleReportCreated assigns it; it is read from background threads, the
     * SwingWorker and the user exception handler, hence volatile.
     */
    private volatile ComparisonReport fReport = null;
    /**
     * The one adapter registered with the desktop for the report; it collects both the
     * ModifiedSourceReportListener and the decorator's report listener.
     */
    private final ReportClientListenerAdapter fReportClientListenerAdapter = new ReportClientListenerAdapter();
    private final ComparisonServiceSet fComparisonServiceSet;
    private final ExecutorService fUIExecutorService;
    private final ComparisonEventDispatcher fComparisonEventDispatcher = new ComparisonEventDispatcher();
    private final File fTempDir;
    /**
     * True only when this driver created fTempDir itself, and not when it inherited a parent's
     * directory; it decides whether cleanup deletes the directory.
     */
    private final boolean fOwnsTempDir;
    /**
     * Atomic because it is set by callers and read on the SwingWorker background thread during
     * closing.
     */
    private final AtomicBoolean fCloseWithoutAsking = new AtomicBoolean(false);

    /**
     * Creates display plugin using data and type from {@link ComparisonDefinition}
     */
    public ComparisonDriver(ComparisonDefinition theDefinition) throws ComparisonException {
        // Validate.notNull throws IllegalArgumentException for a null definition before anything
        // is created.
        Validate.notNull(theDefinition);

        // Ownership must be decided before the parent-temp-dir parameter is set further down,
        // because after that the parameter is always present.
        fOwnsTempDir = !theDefinition.getComparisonData().getComparisonParameters().hasParameter(
            ComparisonParameterParentTempDir.getInstance());
        // The directory must exist before merge adaptation, because createTempTargetFile copies
        // 'Mine' into it.
        fTempDir = getTempDir(theDefinition.getComparisonData().getComparisonParameters());

        //convert ComparisonDefinition to a two-way definition if we are doing 'source control merge'
        try {
            fComparisonDefinition = updateDataForMergeAdapter(theDefinition);
        }
        catch (Exception exception) {
            // Removes a directory this driver just created so a failed construction leaves nothing
            // on disk, then rethrows the original exception.
            deleteTempDirIfOwned();
            throw exception;
        }

        ComparisonType comparisonType = fComparisonDefinition.getComparisonType();

        // createUIBackgroundExecutor reads this service set's logger, so this assignment must come
        // first.
        fComparisonServiceSet = new BasicComparisonServiceSet(fTempDir);

        fComparisonDefinition.getComparisonData().getComparisonParameters().setValue(
            CParameterServiceSet.getInstance(), fComparisonServiceSet);

        fUIExecutorService = createUIBackgroundExecutor();

        fComparisonDefinition.getComparisonData().getComparisonParameters().setValue(
            CParameterUIExecutor.getInstance(), fUIExecutorService);

        //Parameter to ensure that all SwingDTClientPlugins use the same temporary directory
        fComparisonDefinition.getComparisonData().getComparisonParameters().setValue(
            ComparisonParameterParentTempDir.getInstance(), fTempDir);

        //Ensure that all SwingDTClientPlugins use the Comparison API exception handler for user-thrown errors
        //(as opposed to errors generated by Swing EDT)
        fComparisonDefinition
            .getComparisonData()
            .getComparisonParameters()
            .setValue(CParameterUserExceptionHandler.getInstance(), new ExceptionHandler() {
                @Override
                public void handle(Exception aException) {
                    // fReport is read when an error is handled, not when the handler is built, so
                    // errors raised before the report exists pass null.
                    SwingExceptionHandler.handle(aException, fReport);
                }
            });

        try {
            // Every parameter above is stored before the plugin is created, so the plugin can read
            // the service set, executor, temp dir and handler.
            fDTClientPlugin = comparisonType.createComparison(fComparisonDefinition
                .getComparisonData());
        }
        catch (Exception exception) {
            // Same cleanup as the merge step: a failed plugin creation deletes an owned temp
            // directory before rethrowing.
            deleteTempDirIfOwned();
            throw exception;
        }

        // The same dispatcher is handed to the report in compareAndDisplay, linking plugin and
        // report events.
        fDTClientPlugin.setComparisonEventDispatcher(fComparisonEventDispatcher);
    }

    /**
     * deleteQuietly swallows failures, which suits the constructor's error paths; dispose instead
     * logs a failed deletion.
     */
    private void deleteTempDirIfOwned() {
        if (fOwnsTempDir) {
            FileUtils.deleteQuietly(fTempDir);
        }
    }

    /**
     * A child comparison inherits its parent's directory through the parameter. Only a top-level
     * comparison creates a new one. dispose() deletes the directory only when this comparison
     * created it.
     */
    private static File getTempDir(ComparisonParameterSet aComparisonParameterSet) {
        if (aComparisonParameterSet.hasParameter(ComparisonParameterParentTempDir.getInstance())) {
            return aComparisonParameterSet.getValue(ComparisonParameterParentTempDir.getInstance());
        }
        else {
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
     * One core and one maximum thread with an unbounded queue, so submitted tasks such as
     * comparisons and the plugin close run one at a time in submission order. Daemon threads do
     * not keep the JVM alive, and tasks rejected after shutdown are logged rather than thrown.
     */
    private ExecutorService createUIBackgroundExecutor() {
        final ThreadPoolExecutor backgroundThreadPool =
            new ThreadPoolExecutor(
                1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory(){

                    @Override
                    public Thread newThread(Runnable aRunnable) {
                        Thread result = new Thread(aRunnable);
                        result.setName("Comparison Swing background thread");
                        result.setDaemon(true);
                        return result;
                    }
                },
                new RejectedTaskLogger(fComparisonServiceSet.getLogger()));

        return new WrappingExecutorService(backgroundThreadPool);
    }

    /**
     * When set, the report is closed without asking the plugin whether it can close.
     */
    public void setCloseWithoutAsking(boolean closeWithoutAsking) {
        fCloseWithoutAsking.set(closeWithoutAsking);
    }

    /**
     * Creates and shows the Comparison Report.
     *
     * @param theParentDesktop Desktop to show Comparison Report in.
     * @param theGrouper grouping policy for the Comparison Report.
     */
    public void compareAndDisplay(Desktop theParentDesktop, DTGroupPropertyProvider theGrouper) {
        // Stored so the file-change client listener can be added and later removed. fReport is not
        // set here; it arrives when the ReportCreated event reaches handleReportCreated. The
        // legend lambda reads the decorator only when it is called.
        fParentDesktop = theParentDesktop;
        ComparisonReport.createComparisonReport(
            theParentDesktop,
            theGrouper,
            this,
            fComparisonServiceSet,
            fComparisonEventDispatcher,
            () -> fDTClientPlugin.getDecorator().getLegendType());
    }

    /**
     * Disposes all resources of the comparison.
     */
    @Override
    @ThreadCheck(access = NotEDT.class)
    public void dispose() {
        // Order matters: the plugin closes first on the executor, then sources are disposed and
        // listeners removed. The executor drains, services are disposed, and the owned temp
        // directory, which may hold the merge copy of 'Mine', is deleted last.
        closeDTClientPlugin();

        for (ComparisonSource eachSource : fComparisonDefinition.getComparisonData()
            .getComparisonSources()) {
            eachSource.dispose();
        }

        removeFileChangedNotificationListeners();

        // shutdown lets queued tasks finish. Waiting is capped at 30 minutes, and the return value
        // is not checked, so disposal continues after a timeout.
        disposeAndAwaitUIExecutor();

        fComparisonServiceSet.dispose();

        // A child comparison leaves the shared directory for the parent that created it to delete.
        if (fOwnsTempDir) {
            try {
                FileUtils.deleteDirectory(fTempDir);
            }
            catch (IOException exception) {
                SingletonComparisonLogger.getInstance().log(Level.WARNING, exception);
            }
        }
    }

    private void closeDTClientPlugin() {
        // Closing through the single-thread executor queues it behind any pending comparison, and
        // get() blocks the caller, which is not the EDT, until close has run.
        Future<?> waitingFuture = fUIExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                fDTClientPlugin.close();
            }
        });

        try {
            waitingFuture.get();
        }
        catch (InterruptedException exception) {
            // Restores the interrupt flag and lets dispose continue with its remaining steps.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException exception) {
            // A failure inside close is only logged, so the rest of dispose still runs.
            fComparisonServiceSet.getLogger().log(Level.WARNING, exception);
        }
    }

    private void disposeAndAwaitUIExecutor() {
        fUIExecutorService.shutdown();
        try {
            fUIExecutorService.awaitTermination(30, TimeUnit.MINUTES);
        }
        catch (InterruptedException e) {
            getComparisonServiceSet().getLogger().log(Level.WARNING, e);
        }
    }

    /**
     * @return shared plugin instance
     */
    public SwingDTClientPlugin getDTClientPlugin() {
        return fDTClientPlugin;
    }

    private void removeFileChangedNotificationListeners() {
        // Mirrors the conditions under which listenToComparisonSourceChanges registered the
        // adapter; nothing is removed if the report never appeared.
        if (FeatureSwitches.checkFileChangedOnActivation() && fParentDesktop != null
            && fReport != null) {
            fParentDesktop.removeClientListener(fReport, fReportClientListenerAdapter);
        }
    }

    @Override
    public void processEvent(ComparisonEvent aEvent) {
        // The handler is looked up by name, so an event named "SwapSides" calls handleSwapSides;
        // names without a handler return null and are ignored.
        Method eventHandler = getEventHandlerFor(aEvent.getEventData().getName());

        if (eventHandler != null) {
            try {
                eventHandler.invoke(this, aEvent);
            }
            catch (Throwable aThrowable) {
                // Method.invoke wraps a handler's own exception in InvocationTargetException;
                // whatever is caught is passed to ExceptionUtils.rethrow.
                ExceptionUtils.rethrow(aThrowable);
            }
        }
    }

    //--------------------------------------------------------------//
    // EVENT HANDLERS
    //--------------------------------------------------------------//

    @SuppressWarnings("unused")
    // via reflection
    private void handleReportCreated(ComparisonEvent aEvent) {
        fReport = (ComparisonReport) aEvent.getSource();
        // The client property lets code that holds only the report find the driver behind it.
        fReport.putClientProperty("comparisonDriver", this);
        registerWithParentIfChildComparison();
    }

    @SuppressWarnings("unused")
    // via reflection
    private void handleReportOpened(ComparisonEvent aEvent) {
        whenSelectionReady();
    }

    @SuppressWarnings("unused")
    // via reflection
    private void handleReportClosed(ComparisonEvent aEvent) {
        // isn't used see handleReportClosing()
    }

    /**
     * The close decision and dispose run in doInBackground on a SwingWorker thread, which meets
     * dispose's NotEDT requirement; done() then answers the report on the EDT.
     */
    @SuppressWarnings("unused")
    // via reflection
    @ThreadCheck(access = OnlyEDT.class)
    private void handleReportClosing(ComparisonEvent aEvent) {
        // Dispose all the resources coming from the closing report,
        // if editor or other components have cached resources from the source
        // they need to be released
        // close in the background to avoid blocking the EDT
        new SwingWorker<Void, Void>() {
            // Volatile because it is written on the worker thread and read in done() on the EDT;
            // it stays null when the close is vetoed.
            private volatile MutableProgressTask fProgressTask;
            // Defaults to true so the close proceeds when fCloseWithoutAsking skips asking the
            // plugin.
            private volatile boolean fCanClose = true;

            @Override
            protected Void doInBackground() {
                if (!fCloseWithoutAsking.get()) {
                    fCanClose = fDTClientPlugin.canClose();
                }

                if (fCanClose) {
                    // The progress task is started before the possibly long dispose and is closed
                    // in done().
                    fProgressTask =
                        getComparisonServiceSet().getProgressController().startTask(
                                                      getClosingProgressDefinition());
                    dispose();
                }
                return null;
            }

            private ProgressTaskDefinition getClosingProgressDefinition() {
                return new DefinitionBuilder(ResourceManager.getString("progress.closing"))
                    .setIndefinite(true).setBackground(true).create();
            }

            @Override
            protected void done() {
                if (fReport != null) {
                    if (fCanClose) {
                        // The plugin is disposed on the EDT only after the background dispose has
                        // finished, and just before the report is allowed to close.
                        fDTClientPlugin.dispose();
                        fReport.approveClose();
                    }
                    else {
                        // Nothing was disposed on this path, so the report stays open with its
                        // data intact.
                        fReport.vetoCloseWithData();
                    }
                }
                if (fProgressTask != null) {
                    fProgressTask.close();
                }
            }
        }.execute();
    }

    @SuppressWarnings("unused")
    // via reflection
    private void handleErrorOccurred(ComparisonEvent aEvent) {
        // After an error the report stops reacting to changes in the source files.
        removeFileChangedNotificationListeners();
    }

    @SuppressWarnings("unused")
    // via reflection
    private void handleSwapSides(ComparisonEvent aEvent) {
        // Swaps the sides in place; runComparison then recomputes the title from the definition
        // and compares again.
        fComparisonDefinition.getComparisonData().swap();
        runComparison();
    }

    @SuppressWarnings("unused")
    // via reflection
    private void handleRefresh(ComparisonEvent aEvent) {
        for (ComparisonSource eachComparisonSource : fComparisonDefinition.getComparisonData()
            .getComparisonSources()) {
            // Each source is refreshed before the rerun, so the comparison reads current contents.
            eachComparisonSource.refresh();
        }
        runComparison();
    }

    //--------------------------------------------------------------//
    // private helpers
    //--------------------------------------------------------------//

    /**
     * Performs compare and decoration upon request from Comparison Report.
     */
    @ThreadCheck(access = OnlyEDT.class)
    private void whenSelectionReady() {
        if (fReport == null) {
            // we can get here without the report being open
            return;
        }
        // The report name is the data type's name followed by "Comparison", for example a type
        // named X gives "XComparison".
        ComparisonType comparisonType = fComparisonDefinition.getComparisonType();
        fReport.setName(comparisonType.getDataType().getName() + "Comparison");

        // Listeners are registered before decoration, which then queues the first comparison.
        listenToComparisonSourceChanges();
        performDecoration();
    }

    private void listenToComparisonSourceChanges() {
        if (FeatureSwitches.checkFileChangedOnActivation() && fParentDesktop != null) {
            fReportClientListenerAdapter.addListener(new ModifiedSourceReportListener(
                                                         fReport,
                                                         fComparisonDefinition.getComparisonData(),
                                                         fComparisonServiceSet));

            fParentDesktop.addClientListener(fReport, fReportClientListenerAdapter);
        }
    }

    private void performDecoration() {
        try {
            // The decorator supplies the central component, the toolstrip configuration and an
            // optional report listener.
            ReportCustomization decorator = fDTClientPlugin.getDecorator();

            fReport.setCentralComponent(decorator.createCentralComponent());
            fReport.setToolstripConfiguration(decorator.getToolstripConfiguration(fReport
                .getToolstripConfiguration()));

            ReportListener reportListener = decorator.getReportListener();
            // A decorator may have no report listener; null adds nothing.
            if (reportListener != null) {
                fReportClientListenerAdapter.addListener(reportListener);
            }

            // Kick off the background comparison thread from within the Swing EDT thread
            fUIExecutorService.submit(this::runComparison);
        }
        catch (RuntimeException aException) {
            //log and show exception because we need to disable Report controls
            fComparisonServiceSet.getLogger().log(Level.WARNING, aException);
            SwingExceptionHandler.handle(aException);
        }
    }

    @ThreadCheck(access = NotEDT.class)
    private void runComparison() {
        // Disabling controls and setting the title touch Swing, so they go to the EDT, while the
        // compare itself runs on the calling background thread.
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

    private void registerWithParentIfChildComparison() {
        ComparisonParameterSet paramSet =
            fComparisonDefinition.getComparisonData().getComparisonParameters();
        // A top-level comparison has no such parameter and registers nothing.
        if (!paramSet.hasParameter(ChildComparisonComparisonParameter.getInstance())) {
            return;
        }

        ChildComparisonListener listener =
            paramSet.getValue(ChildComparisonComparisonParameter.getInstance());

        listener.registerReport(fReport);
    }

    private void setReportTitle() {
        // The title is derived from the current definition on every run instead of once.
        ReportTitleProvider titleProvider =
            ReportTitleProviderFactory.getTitleProvider(fComparisonDefinition);

        fReport.setTitle(titleProvider.getTitle());
        fReport.setShortTitle(titleProvider.getShortTitle());
    }

    private Method getEventHandlerFor(String aEventName) {
        // Locking the static map guards both collections across drivers and threads. A name is
        // resolved at most once: it lands in KNOWN_EVENT_METHODS, or in UNKNOWN_EVENT_NAMES if no
        // handler exists.
        synchronized (KNOWN_EVENT_METHODS) {
            Method result = null;
            if (!UNKNOWN_EVENT_NAMES.contains(aEventName)) {
                if (KNOWN_EVENT_METHODS.containsKey(aEventName)) {
                    result = KNOWN_EVENT_METHODS.get(aEventName);
                }
                else {
                    result = resolveMethod(aEventName);
                    if (result == null) {
                        UNKNOWN_EVENT_NAMES.add(aEventName);
                    }
                    else {
                        KNOWN_EVENT_METHODS.put(aEventName, result);
                    }
                }
            }

            return result;
        }
    }

    private Method resolveMethod(String aEventName) {
        Method result = null;
        try {
            // getDeclaredMethod searches only the runtime class itself, private methods included,
            // but not inherited ones. It needs a single ComparisonEvent parameter, and a
            // SecurityException counts as no handler.
            result =
                this.getClass().getDeclaredMethod("handle" + aEventName, ComparisonEvent.class);
        }
        catch (SecurityException aSecurityException) {
            /* no handler for this event */
        }
        catch (NoSuchMethodException aNoSuchMethodException) {
            /* no handler for this event */
        }
        return result;
    }

    private ComparisonDefinition updateDataForMergeAdapter(
        final ComparisonDefinition theDefinition) throws ComparisonException {
        // Returns the input unchanged unless a merge adapter is needed. Otherwise it builds a
        // two-source definition of the chosen source and a writable copy of 'Mine', keeping the
        // same type and the same parameter set, so the constructor's later setValue calls reach
        // it.
        ComparisonData comparisonData = theDefinition.getComparisonData();

        if (!requiresMergeAdapter(theDefinition)) {
            return theDefinition;
        }

        SourceControlMergeData mergeData =
            comparisonData.getComparisonParameters().getValue(
                CParameterSourceControlMergeData.getInstance());

        ComparisonSource mineComparisonSource;

        try {
            //Create a writable temporary copy of 'Mine'.
            File targetFile = createTempTargetFile(mergeData.getMineFileInformation().getFile());
            mineComparisonSource = new LocalFileSource(targetFile, targetFile.getPath());
        }
        catch (IOException exception) {
            // The copy's IOException is wrapped so the constructor can delete its temp directory
            // and rethrow.
            throw new ComparisonException(exception);
        }

        ComparisonSource fromSource;

        // With sources [a, b, c] the second, b, is used; with [a, b] the first, a. An empty source
        // list would fail in get(0).
        if (comparisonData.getComparisonSources().size() == 3) {
            //With three sources, the second one is compared against the copy of 'Mine'.
            fromSource = comparisonData.getComparisonSources().get(1);
        }
        else {
            //Otherwise the first source is compared against the copy of 'Mine'.
            fromSource = comparisonData.getComparisonSources().get(0);
        }

        // Arrays.asList returns a fixed-size list backed by these two elements.
        final List<ComparisonSource> newSources =
            Arrays.asList(
                fromSource,
                mineComparisonSource);

        final SwapSidesAwareComparisonData modifiedData =
            new BasicSwapSidesAwareComparisonData(
                newSources,
                comparisonData.getComparisonParameters());

        return new ComparisonDefinition(){

            @Override
            public ComparisonType getComparisonType() {
                return theDefinition.getComparisonType();
            }

            @Override
            public SwapSidesAwareComparisonData getComparisonData() {
                return modifiedData;
            }
        };
    }

    /**
     * No merge data gives false, and exactly two sources gives true. With any other count it is
     * true only when the type lacks NATIVE_THREE_WAY_MERGE, so a three-source merge of such a type
     * is reduced to two sources.
     */
    private static boolean requiresMergeAdapter(ComparisonDefinition theDefinition) {
        ComparisonData comparisonData = theDefinition.getComparisonData();
        ComparisonType comparisonType = theDefinition.getComparisonType();

        if (!comparisonData.getComparisonParameters().hasParameter(
            CParameterSourceControlMergeData.getInstance())) {
            //We're not in Source Control Merge
            return false;
        }
        else if (comparisonData.getComparisonSources().size() == 2) {
            //We're being given two sources
            return true;
        }
        else {
            //We're being provided a ComparisonType that doesn't support native three-way merge
            return !comparisonType.hasFeature(ComparisonTypeFeature.NATIVE_THREE_WAY_MERGE);
        }
    }

    private File createTempTargetFile(File mineFile) throws IOException {
        // createDirectory throws FileAlreadyExistsException, an IOException, if mwMerge already
        // exists inside fTempDir.
        File targetDirectory =
            Files.createDirectory(new File(fTempDir, "mwMerge").toPath()).toFile();

        // The copy keeps the original file name, only in a different directory.
        File targetFile = new File(targetDirectory, mineFile.getName());

        // The bytes of 'Mine' are copied; REPLACE_EXISTING overwrites any file of the same name in
        // the target.
        Files.copy(mineFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // setWritable returns false when the permission cannot be changed, which becomes an
        // IOException naming the original 'Mine' path.
        if (!targetFile.setWritable(true)) {
            throw new IOException(ResourceManager.format(
                "exception.minenotwritable",
                mineFile.getPath()));
        }

        return targetFile;
    }
}
