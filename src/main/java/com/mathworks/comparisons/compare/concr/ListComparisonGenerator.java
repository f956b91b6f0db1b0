package com.mathworks.comparisons.compare.concr;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.list.filter.ListFilterUtils;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterIncludeSubfolders;
import com.mathworks.comparisons.param.parameter.CParameterSizesAndDatesOnly;
import com.mathworks.comparisons.param.parameter.ComparisonParameterParentTempDir;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyHeaderInformation;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertyLastModifiedDate;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.shared.computils.dialogs.ProgressBarDialog;
import com.mathworks.toolbox.shared.computils.file.ComparisonsTempDirManager;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;
import com.mathworks.toolbox.shared.computils.threads.EventDispatchExecutor;
import com.mathworks.util.Disposable;
import com.mathworks.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.xml.transform.Source;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Handles {@link ComparisonSource} comparisons where the source is a list.
 * <p>
 * This class is responsible for generating the list diff report between the
 * left and right sources. For each source an edit script is generated detailing
 * the information about the source that reflects an edit operation. When
 * generating the full report the edit scripts of all sources are compound in
 * a XML document which is transformed to HTML.
 * </p>
 * <p>
 * During the list comparison all folders of identical name are sub-compared.
 * That process is asynchronous.
 * </p>
 */
public final class ListComparisonGenerator implements ProgressBarDialog.CancellationListener, Disposable {
    private final ComparisonSource fLeftSource;
    private final ComparisonSource fRightSource;

    private final UIServiceSet fUIServiceSet;

    /** formatter for text in report */
    private final DateFormat fDateFormat;

    /**
     * Parent comparison; notified when the report has been generated.
     */
    private final ListComparison fParent;

    /**
     * Parent directory in which to create all temporary files.
     */
    private final File fTempDir;

    /**
     * Counted down once, in startSubComparisons, after the full report has loaded into the
     * browser. firstReportUpdateCompleted reads it without blocking.
     */
    private final CountDownLatch fFirstReportUpdateComplete = new CountDownLatch(1);
    private final Collection<Disposable> fDisposables; // resources to be disposed
    /** task for creating report */
    private final ListenableFutureTask<File> fFutureHTMLResult;
    /** Sub-comparisons for individual files and folders*/
    private final Collection<FutureTask<?>> fSubComparisons;
    private final ExecutorService fBackgroundExecutor;

    /**
     * These fields are written inside the report task on the background executor and read from
     * other threads, so they are volatile. fLeftType and fRightType stay null until
     * generateEditScript has set them.
     */
    private volatile ComparisonCollection fLeftCollection;
    private volatile ComparisonCollection fRightCollection;
    private volatile String fLeftType;
    private volatile String fRightType;
    private volatile boolean fIncludeSubfolders;
    private volatile boolean fSizesAndDatesOnly;
    /**
     * Set in startSubComparisons before any sub-comparison is submitted. updateReport dereferences
     * it.
     */
    private volatile ListReportUpdater fReportUpdater;
    /** decorator for rendering controls */
    private volatile HTMLReportDecorator fReportDecorator;


    /** Filters configured by the user. */
    private final SettableChangeNotifier<ListComparisonFilterState> fFilters;

    /**
     * Cancels report generation and all pending sub-comparisons.
     */
    synchronized void cancelAsynchronousTasks() {
        // The report task is interrupted, which its checkInterrupt calls act on. Only
        // sub-comparisons not yet done are cancelled.
        fFutureHTMLResult.cancel(true);
        getPendingSubComparisons().forEach(task -> task.cancel(true));
        // Clearing the list means a later startSubComparisons has nothing left to submit.
        fSubComparisons.clear();
    }

    @Override
    public synchronized void cancel() {
        cancelAsynchronousTasks();
        // A cancelled report never reaches the success callback that would otherwise re-enable the
        // controls, so they are enabled here.
        enableControls();
    }

    public boolean firstReportUpdateCompleted(){
    	return fFirstReportUpdateComplete.getCount() == 0;
    }

    /**
     * Constructs the comparison. Once started, the report is shown in the
     * embedded browser and the sub-comparisons are enqueued, each updating
     * the report on completion. Two sources of completion, success and
     * failure, must be handled.
     *
     * @param parent        parent comparison
     * @param decorator     decorator for rendering controls
     * @param left          source to left
     * @param right         source to right
     * @param paramSet      comparison settings
     * @param filterSet     list comparison filtering (native and user extension)
     * @param serviceSet    the {@link UIServiceSet} containing required UI services.
     * @param bgExecutor    background executor for asynchronous tasks
    */
    public ListComparisonGenerator(ListComparison parent, HTMLReportDecorator decorator,
                                   ComparisonSource left, ComparisonSource right,
                                   ComparisonParameterSet paramSet,
                                   SettableChangeNotifier<ListComparisonFilterState> filterSet,
                                   UIServiceSet serviceSet,
                                   ExecutorService bgExecutor) {

        fFilters = filterSet;
        fParent = parent;
        fReportDecorator  = decorator;
        fLeftSource = left;
        fRightSource = right;
        // SimpleDateFormat is not thread-safe. It is only used through getLastModifiedDate, which
        // is only reached from generateEditScript inside the single report task.
        fDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fUIServiceSet = serviceSet;

        // Both flags stay false when paramSet is null or does not hold the parameter.
        if (paramSet != null) {
            if (paramSet.hasParameter(CParameterIncludeSubfolders.getInstance())) {
                fIncludeSubfolders = paramSet.getValue(CParameterIncludeSubfolders.getInstance());
            }

            if (paramSet.hasParameter(CParameterSizesAndDatesOnly.getInstance())) {
                fSizesAndDatesOnly = paramSet.getValue(CParameterSizesAndDatesOnly.getInstance());
            }
        }

        if (paramSet != null && paramSet.hasParameter(ComparisonParameterParentTempDir.getInstance())) {
            fTempDir = paramSet.getValue(ComparisonParameterParentTempDir.getInstance());
        } else {
            fTempDir = new File(ComparisonsTempDirManager.getTempDir());
        }

        // Copy-on-write lists let dispose iterate while the report task or a callback adds
        // entries, without a ConcurrentModificationException.
        fDisposables = new CopyOnWriteArrayList<>();
        // Runs on the background executor. The edit script is saved for debugging before it is
        // transformed into the HTML file.
        fFutureHTMLResult = ListenableFutureTask.create(() -> {
            final Document document = generateEditScript();
            ListComparisonUtilities.debugSaveXML(document);
            return createReport(document);
        });

        // Filled by processBothSides on the background thread, and read or cleared from other
        // threads.
        fSubComparisons = new CopyOnWriteArrayList<>();
        fBackgroundExecutor = bgExecutor;
    }

    /**
     * Starts the generation of a list comparison report.
     */
    public void start() {

        // Registers a progress indicator which is closed once the report has
        // been loaded into the embedded browser, then submits the top level
        // task. The UI management is done as Swing callbacks.

        final ProgressTaskDefinition progressDef = getProgressTaskDefinition();
        // The callback chain on fFutureHTMLResult is attached before the task is submitted. The
        // progress task it closes is started first.
        showReportAndStartSubComparisonsOnCompletion(fUIServiceSet.getProgressController().startTask(progressDef));

        // Hand the task off to the background executor to be executed there.
        fBackgroundExecutor.submit(fFutureHTMLResult);

        // Paired with removeComparison in dispose.
        ListComparisonUtilities.addComparison(this);
    }


    /**
     * Creates report for XML edit script, returns the report file
     */
    private File createReport(final Document document) throws Exception {
        final Source source = XMLUtils.transformSourceFactory(document);
        final String html = ListComparisonUtilities.doTransform(source);
        return writeReport(buildHTMLString(html));
    }

    private void showReportAndStartSubComparisonsOnCompletion(final MutableProgressTask progress) {

        // When the list comparison is complete notify the parent.

        final ListenableFuture<EmbeddedHTMLBrowser> browserFuture = Futures.transform(fFutureHTMLResult, (File file) -> {
            // directExecutor makes this run on the thread that completes fFutureHTMLResult. If
            // that task fails or is cancelled, none of this runs and browserFuture fails instead.
            fParent.fireComparisonFinishedEvent();
            final EmbeddedHTMLBrowser browser = getEmbeddedBrowser();
            browser.load(file.toURI().toString());
            return browser;
        }, MoreExecutors.directExecutor());

        // Controls are touched only on the Swing event dispatch thread.
        MoreFutures.onSuccess(browserFuture,
                              browser -> enableControls(),
                              new EventDispatchExecutor());

        MoreFutures.onSuccess(browserFuture, this::startSubComparisons);
        // Closes the progress indicator once browserFuture completes.
        MoreFutures.after(browserFuture, progress::close, null);
        reportErrorOnFailure(browserFuture);
    }

    private void startSubComparisons(EmbeddedHTMLBrowser embeddedBrowser) {
        // The latch is released before sub-comparisons start, so the first full report is already
        // in the browser.
        fFirstReportUpdateComplete.countDown();
        // fReportUpdater is assigned before any task is submitted. Each task calls updateReport,
        // which uses it immediately.
        final ListReportUpdater reportUpdater = new ListReportUpdater(embeddedBrowser);
        // Disposing the generator tells the updater that the report is closed.
        fDisposables.add(reportUpdater::reportClosed);
        fReportUpdater = reportUpdater;
        // Sub-comparisons were only queued during generateEditScript. They run now, after the page
        // they patch has been loaded.
        fSubComparisons.forEach(fBackgroundExecutor::submit);
    }

    private void reportErrorOnFailure(final ListenableFuture<?> futureTask) {
        MoreFutures.onFailure(futureTask, (Throwable throwable) -> {
            // Cancellation comes from cancel or dispose and is not shown as an error.
            if ( !(throwable instanceof CancellationException) ) {
                SwingExceptionHandler.handleException(throwable);
            }
        });
    }

    /**
     * Enable controls: toggle switch, menus, filter
     */
    private void enableControls() {
        final HTMLReportDecorator decorator;
        // The volatile field is read once, so the null check and the call use the same decorator
        // even if setDecorator runs concurrently.
        if (null != (decorator = fReportDecorator)) {
            decorator.enableControls();
        }
    }

    /**
     * Creates an enclosing HTML page around the report
     */
    private String buildHTMLString(final String findings) {
        final String formatString =
            "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//\" " +
            "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
            "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
            "<head>\n" +
            "<meta http-equiv=\"Content-Type\" " +
            "content=\"text/html; charset=%s\"/>\n" +
            "<title>%s</title>\n" +
            "</head>\n" +
            "<body>%s</body>\n" +
            "</html>";
        // The declared charset matches the UTF-8 encoding used in writeReport. The title relies on
        // fLeftType and fRightType, which generateEditScript sets before createReport runs.
        return String.format(formatString, Charsets.UTF_8.name(), getPageTitle(), findings);
    }

    /**
     * Write HTML report to file
     */
    private File writeReport(final String html) throws IOException {
        // The cleanup is registered before the write, so the file is removed on dispose even when
        // the write fails. If immediate deletion fails, deletion is deferred to JVM exit.
        final File tempFile = File.createTempFile("matlab_comparison_report", ".html", fTempDir);
        fDisposables.add(() -> {
            if (!FileUtils.deleteQuietly(tempFile)) {
                tempFile.deleteOnExit();
            }
        });
        Files.write(html, tempFile, Charsets.UTF_8);
        return tempFile;
    }

    /**
     * Helper convenience method to add text element to the report.
     */
    private static Element addTextElement(final Node parent, final String name, final String text) {
        final Document document = parent.getOwnerDocument();
        final Element element = document.createElement(name);
        element.appendChild(document.createTextNode(text));
        parent.appendChild(element);
        return element;
    }

    /**
     * Returns the empty string when the source has no date property.
     */
    private String getLastModifiedDate(ComparisonSource source){
        final CSPropertyLastModifiedDate dateProp = CSPropertyLastModifiedDate.getInstance();
        if(source.hasProperty(dateProp)){
            final Date date = source.getPropertyValue(dateProp);
            return fDateFormat.format(date);
        } else {
            return "";
        }
    }

    public String getReportID(){
        // The same ID is set on the root of the full edit script and of every fragment document.
        return Integer.toString(hashCode());
    }

    @Override
    public synchronized void dispose() {
        cancelAsynchronousTasks();
        ListComparisonUtilities.removeComparison(this);
        for(Disposable disposable : fDisposables){
            disposable.dispose();
        }
    }

    /**
     * Set the decorator for controlling report rendering components.
     *
     * @param decorator the decorator for rendering controls
     */
    public void setDecorator(HTMLReportDecorator decorator) {
        fReportDecorator = decorator;
    }

    private String getPageTitle() {
        return ResourceManager.format(
                "listcomparison.title",
                fLeftType,
                ComparisonSourceUtilities.getSuitableShortTitle(fLeftSource),
                fRightType,
                ComparisonSourceUtilities.getSuitableShortTitle(fRightSource)
        );
    }

    /**
     * Obtain the browser widget used for rendering the report. If
     * the decorator is defined it provides the widget. When absent the
     * widget is obtained from a static helper function.
     *
     * @return browser
     */
    private EmbeddedHTMLBrowser getEmbeddedBrowser() {
        final HTMLReportDecorator decorator = fReportDecorator;
        // Without a decorator, the browser comes from the static helper.
        return (decorator != null) ? decorator.getHTMLBrowser() : ListComparisonUtilities.getTestEmbeddedBrowser();
    }

    ComparisonSource getLeftSource() { return fLeftSource; }

    ComparisonCollection getLeftCollection() { return fLeftCollection; }

    ComparisonSource getRightSource() { return fRightSource; }

    ComparisonCollection getRightCollection() { return fRightCollection; }

    /**
     * Returns a snapshot of the tasks that are not done.
     */
    List<? extends Future<?>> getPendingSubComparisons() {
        return fSubComparisons.stream()
              .filter(task -> !task.isDone())
              .collect(Collectors.toList());
    }

    void reportError(String message){
        MJOptionPane.showMessageDialog(fReportDecorator.getHtmlRendererComponent(),
                                       message,
                                       ResourceManager.getString("listcomparison.errorTitle"),
                                       MJOptionPane.ERROR_MESSAGE);
    }

    private ComparisonCollection extractSourcesToCompare(final ComparisonSource source, final ComparisonSourcePropertyInfo<?>... info){
        CSPropertyComparisonCollection collection = CSPropertyComparisonCollection.getInstance();

        // This is checked only when assertions are enabled.
        assert source.hasProperty(collection);

        return source.getPropertyValue(collection, info);
    }

    /**
     * Generates an edit script in the XML document.
     *
     * @throws InterruptedException if the thread is interrupted
     */
    private Document generateEditScript() throws InterruptedException {
        final CSPInfoIncludeSubFolders includeSubFolders = new CSPInfoIncludeSubFolders(fIncludeSubfolders);
        final CSPInfoIncludeRelativeFrom relativeFrom = new CSPInfoIncludeRelativeFrom("");

        // Each checkInterrupt lets cancel(true) stop the task between steps.
        ComparisonUtilities.checkInterrupt();

        fLeftCollection = extractSourcesToCompare(fLeftSource, includeSubFolders, relativeFrom);
        fRightCollection = extractSourcesToCompare(fRightSource, includeSubFolders, relativeFrom);
        fLeftType = fLeftCollection.getType();
        fRightType = fRightCollection.getType();
        final Collection<ComparisonSource> leftSources = fLeftCollection.getComparisonSources();
        final Collection<ComparisonSource> rightSources = fRightCollection.getComparisonSources();
        int leftSourcesCount = leftSources.size();
        int rightSourcesCount = rightSources.size();

        // These are copies, so removing matched entries does not modify the collections' own
        // lists.
        final Collection<ComparisonSource> leftOnly = new ArrayList<>(fLeftCollection.getComparisonSources());
        final Collection<ComparisonSource> rightOnly = new ArrayList<>(fRightCollection.getComparisonSources());

        // Keys are left sources and values are right sources with the same name. After the
        // removals, leftOnly and rightOnly hold just the unmatched entries.
        final Map<ComparisonSource, ComparisonSource> matched =
            ComparisonUtilities.match(leftOnly, rightOnly, ComparisonUtilities.byName());

        leftOnly.removeAll(matched.keySet());
        rightOnly.removeAll(matched.values());

        Document document = null;
        try {
            document = XMLUtils.createDocument("FileListEditScript");
        } catch (final Exception e) {
            // Creation failures are rethrown, so document is non-null below.
            ExceptionUtils.rethrow(e);
        }
        final Element edit = document.getDocumentElement();

        edit.setAttribute("id", getReportID());
        addTextElement(edit, "Title", getPageTitle());

        // Add the header information if available

        if (fLeftSource.hasProperty(CSPropertyHeaderInformation.getInstance())) {

            addTextElement(edit,
                            "LeftHeader",
                            fLeftSource.getPropertyValue(CSPropertyHeaderInformation.getInstance()));
        }

        if (fRightSource.hasProperty(CSPropertyHeaderInformation.getInstance())) {

            addTextElement(edit,
                            "RightHeader",
                            fRightSource.getPropertyValue(CSPropertyHeaderInformation.getInstance()));
        }

        // Add the file location information

        final CSPropertyAbsoluteName absNameProp = CSPropertyAbsoluteName.getInstance();
        // Falls back to the plain name when there is no absolute name.
        final Element leftLocation = addTextElement(edit,
                                                    "LeftLocation",
                                                    (fLeftSource.hasProperty(absNameProp))?
                                                    fLeftSource.getPropertyValue(absNameProp) : ComparisonSourceUtilities.getName(fLeftSource));
        leftLocation.setAttribute("Type", fLeftCollection.getType());
        leftLocation.setAttribute("ShortName", fLeftCollection.getType() + ' ' + ComparisonSourceUtilities.getSuitableShortTitle(fLeftSource));

        final Element righLocation = addTextElement(edit,
                                                    "RightLocation",
                                                    (fRightSource.hasProperty(absNameProp)) ?
                                                    fRightSource.getPropertyValue(absNameProp) : ComparisonSourceUtilities.getName(fRightSource));
        righLocation.setAttribute("Type", fRightCollection.getType());
        righLocation.setAttribute("ShortName", fRightCollection.getType() + ' ' + ComparisonSourceUtilities.getSuitableShortTitle(fRightSource));

        // For the remaining entries add the information in two lists:
        //   elements: maps the name to the element to be added later
        //   names: list of all names to sort and add in the correct order

        final Map<String, Element> elements = new HashMap<>(leftSourcesCount + rightSourcesCount);
        // Sized for the case where no source is matched, for example 3 left and 4 right gives 7.
        final List<String> names = new ArrayList<>(leftSourcesCount + rightSourcesCount);

        for (final ComparisonSource left : leftOnly) {
            final Element element = processOneSideOnly(left, true, document);

            elements.put(ComparisonSourceUtilities.getName(left), element);
            names.add(ComparisonSourceUtilities.getName(left));

            ComparisonUtilities.checkInterrupt();
        }

        for (final ComparisonSource right : rightOnly) {
            final Element element = processOneSideOnly(right, false, document);

            elements.put(ComparisonSourceUtilities.getName(right), element);
            names.add(ComparisonSourceUtilities.getName(right));

            ComparisonUtilities.checkInterrupt();
        }

        for (final Map.Entry<ComparisonSource, ComparisonSource> pair : matched.entrySet()) {
            final Element element = processBothSides(pair.getKey(), pair.getValue(), document);

            // A matched pair is keyed and listed under the left source's name.
            elements.put(ComparisonSourceUtilities.getName(pair.getKey()), element);
            names.add(ComparisonSourceUtilities.getName(pair.getKey()));

            ComparisonUtilities.checkInterrupt();
        }

        // Sort the names and then add the elements alphabetically according to their names

        Collections.sort(names);
        for (final String name : names) {
            edit.appendChild(elements.get(name));
        }

        ComparisonUtilities.checkInterrupt();

        // Counts the folder sub-comparisons queued above. Filtered folders are not queued and not
        // counted.
        edit.setAttribute("queuelength", Integer.toString(fSubComparisons.size()));

        return document;
    }

    /**
     * Add element with information about file on both sides. If the corresponding source is a folder,
     * a sub-comparison of the folders is queued. The edit script generation does not wait for
     * sub-comparisons; each sub-comparison re-writes the report based on its results.
     */
    private Element processBothSides(final ComparisonSource left, final ComparisonSource right, Document document) {

        final String leftDate = getLastModifiedDate(left);
        final String rightDate = getLastModifiedDate(right);

        final Element element;
        if (ComparisonSourceUtilities.isFolder(left)) {
            element = document.createElement("Directory");
            // Folder sizes are not computed.
            element.setAttribute("leftsize","unknown");
            element.setAttribute("rightsize","unknown");

            // For a matched pair, only the left source is checked against the filters.
            if(isFilteredOut(left)){
                element.setAttribute("contentsMatch", "filtered");
            } else {
                // Folder contents are compared asynchronously as a deferred task.
                element.setAttribute("contentsMatch", "queued");
                // The task is only created here. startSubComparisons submits it once the report is
                // displayed, and its result replaces "queued".
                final FutureTask<?> task =
                    defer(ComparisonSourceUtilities.getName(left),
                          element,
                          () -> ComparisonUtilities.compareFolders(left, right) ? "yes" : "no"
                          );

                fSubComparisons.add(task);
            }
        } else {
            element = document.createElement("File");

            final long leftSize = ComparisonSourceUtilities.getSize(left);
            final long rightSize = ComparisonSourceUtilities.getSize(right);
            element.setAttribute("leftsize", Long.toString(leftSize));
            element.setAttribute("rightsize", Long.toString(rightSize));

            String contentsMatch;

            // The checks go in order: filtered, then sizes, then dates or contents. For example,
            // sizes 100 and 120 give "no" without reading either stream.
            if (isFilteredOut(left)) {

                contentsMatch = "filtered";

            } else if (leftSize != rightSize) {

                contentsMatch = "no";

            } else {

                final CSPropertyInputStream property = CSPropertyInputStream.getInstance();
                // Contents are read only when neither flag nor a missing stream property prevents
                // it. Otherwise equal sizes are judged by date alone.
                if (fSizesAndDatesOnly || !left.hasProperty(property) || !right.hasProperty(property)) {

                    // Dates are compared as strings formatted to whole seconds. Two sources
                    // without dates get the same fallback value and count as equal, giving
                    // "assume".
                    if (!leftDate.equals(rightDate)) {

                        contentsMatch = "datesdiffer";

                    } else {

                        contentsMatch = "assume";

                    }
                }
                else{
                    try {
                        contentsMatch = BinaryComparison.compareContents(left, right) ? "yes" : "no";
                    } catch (Exception e) {
                        // The exception does not propagate; the entry is marked "skipped" and
                        // generation continues.
                        System.out.println(e.getMessage());
                        contentsMatch = "skipped";
                    }
                }

            }
            element.setAttribute("contentsMatch", contentsMatch);
        }

        element.setAttribute("leftdate", leftDate);
        element.setAttribute("rightdate", rightDate);
        // The ID comes from the left name. updateReport derives fileID from the same name, so the
        // update targets this element.
        element.setAttribute("id", ListComparisonUtilities.fileNameToID(ComparisonSourceUtilities.getName(left)));
        element.appendChild(document.createTextNode(ComparisonSourceUtilities.getName(left)));

        return element;
    }

    private FutureTask<?> defer(final String name, final Element fragment, final Callable<String> callable) {

        // The report shows "comparing" while the folder comparison runs, then the callback writes
        // the result.
        final ListenableFutureTask<?> future = ListenableFutureTask.create(
            () -> {
                updateReport(name, "comparing", fragment);
                return callable.call();
            });

        final FutureCallback<Object> callback = new FutureCallback<Object>() {
            @Override
            public void onSuccess(final Object objResult) {
                // If writing the result fails, onFailure tries again with "skipped". If that also
                // fails, the error is only logged.
                try {
                    updateReport(name, (String)objResult, fragment);
                }
                catch (final Throwable t) {
                    onFailure(t);
                }
            }
            @Override
            public void onFailure(final Throwable throwable) {
                try {
                    updateReport(name, "skipped", fragment);
                }
                catch (final Throwable t) {
                    fUIServiceSet.getLogger().log(Level.WARNING, t);
                }
            }
        };
        // The callback runs on the thread that completes the task, including a thread that cancels
        // it. A cancelled task therefore also ends in onFailure.
        Futures.addCallback(future, callback, MoreExecutors.directExecutor());
        return future;
    }


    /**
     * Add element with information about file on one side only.
     */
    private Element processOneSideOnly(final ComparisonSource source, final boolean leftSide, Document document) {

        // Gives element names such as LeftFile, RightFile, LeftDirectory and RightDirectory.
        final String side = leftSide ? "Left" : "Right";

        final Element element;
        if (ComparisonSourceUtilities.isFolder(source)) {

            element = document.createElement(side + "Directory");
            element.setAttribute("size","unknown");

        } else {

            element = document.createElement(side + "File");
            element.setAttribute("size", Long.toString(ComparisonSourceUtilities.getSize(source)));

        }

        element.setAttribute("id", ListComparisonUtilities.fileNameToID(ComparisonSourceUtilities.getName(source)));
        element.setAttribute("date", getLastModifiedDate(source));
        element.appendChild(document.createTextNode(ComparisonSourceUtilities.getName(source)));

        // Filtered one-sided entries stay in the report and are only marked.
        if (isFilteredOut(source)) {

            element.setAttribute("filter", "true");

        }

        return element;

    }

    /**
     * Apply the filter to remove this item from consideration.
     *
     * @param source    item to compare to filters
     * @return true if item is to be removed
     */
    private boolean isFilteredOut(ComparisonSource source) {
        if (source.hasProperty(CSPropertyName.getInstance())) {
            return ListFilterUtils.isFilteredOut(source.getPropertyValue(CSPropertyName.getInstance()), fFilters.get());
        }
        else {
            // This propagates out of generateEditScript and fails the report task.
            throw new IllegalStateException("Comparison Source must have name property");
        }
    }

    /**
     * Updates report. The edit script XML document is updated with the result
     * of a single asynchronous comparison and then transformed to HTML.
     *
     * @param fileName      file name defining the report element to update
     * @param contentMatch  result to display
     * @param fragment      corresponding node from edit script document
     *
     * @throws Exception if the fragment cannot be created or transformed
     */
    private void updateReport(String fileName, String contentMatch, Node fragment) throws Exception {
        final String fileID = ListComparisonUtilities.fileNameToID(fileName);
        Document document = XMLUtils.createDocument("FileListEditScriptFragment");
        document.getDocumentElement().setAttribute("id", getReportID());

        // Add node from edit script to the new document, update the attribute

        Element element = (Element)document.importNode(fragment, true);
        element.setAttribute("contentsMatch", contentMatch);
        document.getDocumentElement().appendChild(element);

        // Only the single element is transformed. The whole fragment document is saved for
        // debugging.
        Source source = XMLUtils.transformSourceFactory(element);
        ListComparisonUtilities.debugSaveXML(document);

        final String htmlResult = ListComparisonUtilities.doTransform(source);

        fReportUpdater.updateReport(htmlResult, fileID);
    }

    private static ProgressTaskDefinition getProgressTaskDefinition(){

        final String taskTitle = ResourceManager.getString("listcomparison.Comparing");

        // This is a foreground progress task of indefinite length.
        return new DefinitionBuilder(taskTitle)
            .setBackground(false)
            .setIndefinite(true)
            .setReported(true)
            .create();
    }
}
