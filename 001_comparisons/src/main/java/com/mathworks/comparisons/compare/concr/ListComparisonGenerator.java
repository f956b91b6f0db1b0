/*
 * Compares two comparison sources entry by entry on a worker thread and turns the result into an
 * HTML report. start registers the generator and launches run, which reads both sides' collections
 * in generateEditScript, sorts the entries into left-only, right-only and both, and builds an XML
 * edit script; createReport transforms that script to HTML, and showReport displays it on the
 * Swing event thread. Folder pairs found on both sides are queued during XML building and the
 * queue is started only after the report is shown; each finished entry comes back through
 * updateReport, which transforms a one-element fragment and passes it to a ListReportUpdater. The
 * volatile fStopped flag is polled between steps; cancel and reportClosed set it and tear down the
 * thread, updater and queue. ProgressStage maps each step onto a fraction of one progress task.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionUtilities;
import com.mathworks.comparisons.decorator.htmlreport.ComparisonHtmlComponent;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.list.filter.ListFilterUtils;
import com.mathworks.comparisons.log.Logger;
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
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.html.HtmlCallbackProvider;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.shared.computils.dialogs.ProgressBarDialog;
import com.mathworks.toolbox.shared.computils.file.ComparisonsTempDirManager;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;
import com.mathworks.xml.XMLUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;
import javax.xml.transform.Source;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A ListComparisonGenerator generates an HTML report showing the differences
 * between two folders.
 */
public final class ListComparisonGenerator
        implements ProgressBarDialog.CancellationListener, Runnable {
    
    /**
     * Both sources must carry the comparison-collection property; generateEditScript asserts this
     * before reading them.
     */
    private final ComparisonSource fLeftSource;
    private final ComparisonSource fRightSource;
    
    /**
     * A task is started from this controller at the top of run.
     */
    private final ProgressController fProgressController;
    /**
     * Set in run; showReport still reads it on the event thread after run has returned.
     */
    private volatile MutableProgressTask fCurrentProgressTask;
    
    // Collection for left side. Note that right collection is not created until
    // after the left collection has been processed.
    private volatile ComparisonCollection fLeftCollection;
    // Collection for right side. Initially null.
    private volatile ComparisonCollection fRightCollection;
    
    // Type (folder, zip etc.) for left collection.
    private volatile String fLeftType;
    // Type (folder, zip etc.) for right collection.
    private volatile String fRightType;
    
    // All timestamps are generated in this same format.
    private final DateFormat fDateFormat;
    
    // Flag to indicate whether we check subfolders.
    private volatile boolean fIncludeSubfolders;
    // Flag to indicate whether we compare sizes-and-dates only.
    private volatile boolean fSizesAndDatesOnly;
    
    /**
     * Created in showReport only when folder comparisons were queued, and set back to null by
     * stopAsynchronousTasks.
     */
    private volatile ListReportUpdater fReportUpdater;
    
    // Queue used for tracking subfolder comparisons.
    private volatile ComparisonQueue fComparisonQueue;
    
    /**
     * May be null; getHTMLRenderer then falls back to the test renderer, and cancel and run skip
     * enabling controls.
     */
    private volatile HTMLReportDecorator fReportDecorator;
    /**
     * The worker thread created in start; interrupted and cleared when the comparison stops.
     */
    private volatile Thread fRunner;
    /**
     * Told through fireComparisonFinishedEvent once the report is ready to show.
     */
    private final ListComparison fParent;
    
    /**
     * The logger and temp directory are not used here directly; showReport hands both to the
     * ListReportUpdater.
     */
    private final Logger fLogger;
    private final File fTempDir;
    /**
     * Counted down once, as the last step of the event-thread runnable posted by run.
     */
    private final CountDownLatch fFirstReportUpdateComplete = new CountDownLatch(1);
    
    // Caller calls cancel to set to true. This means that asynchronous processes
    // (comparisons, report updates) should stop quickly.
    private volatile boolean fStopped;
    
    /**
     * Only the first call has an effect: it sets fStopped, interrupts the worker, closes the
     * updater and cancels queued comparisons. Later calls return at once. Both callers, cancel and
     * reportClosed, are synchronized on this object, so they cannot both pass the check.
     */
    private void stopAsynchronousTasks() {
        if (fStopped) {
            return;
        }
        fStopped = true;
        if (fRunner != null) {
            // The interrupt can wake a blocked worker; the loops in generateEditScript poll
            // fStopped instead.
            fRunner.interrupt();
            fRunner = null;
        }
        if (fReportUpdater != null) {
            fReportUpdater.reportClosed();
            fReportUpdater = null;
        }
        if (fComparisonQueue != null) {
            // The queue reference is kept, so getQueue and showReport still find it after
            // cancelling.
            fComparisonQueue.cancelAll();
        }
    }
    
    // Cancel simply stops the comparison processes. This sets a flag which needs
    // to be checked in any long-running loop so that tasks can stop asynchronously.
    // Note that all calls to cancel are sequenced.
    @Override
    public synchronized void cancel() {
        // After stopping the tasks, the decorator's controls are enabled again if a decorator is
        // set.
        stopAsynchronousTasks();
        if (fReportDecorator != null) {
            fReportDecorator.enableControls();
        }
    }
    
    /**
     * True once the event-thread runnable from run has shown the report; it stays false if run
     * returned early after a stop.
     */
    public boolean firstReportUpdateCompleted() {
        return fFirstReportUpdateComplete.getCount() == 0;
    }
    
    /**
     * Each stage covers the progress range from its own value up to the next stage's value.
     */
    private enum ProgressStage {
        GET_SOURCES, COMPARE_SOURCES, GENERATE_XML, GENERATE_REPORT, SHOW_REPORT;
        
        /**
         * A null stage stands for "after the last stage" and maps to 1, so SHOW_REPORT spans 0.9
         * to 1.
         */
        private static double stageValue(ProgressStage prStage) {
            if (prStage == null) {
                return 1;
            }
            switch (prStage) {
                case GET_SOURCES:
                    return 0.1;
                case COMPARE_SOURCES:
                    return 0.2;
                case GENERATE_XML:
                    return 0.7;
                case GENERATE_REPORT:
                    return 0.8;
                case SHOW_REPORT:
                    return 0.9;
                default:
                    return 1;
            }
        }
        
        /**
         * The message shown in the progress task; the last three stages share one message.
         */
        String getStageString() {
            switch (this) {
                case GET_SOURCES:
                    return ResourceManager.format("listcomparison.Scanning");
                case COMPARE_SOURCES:
                    return ResourceManager.getString("listcomparison.Comparing");
                case GENERATE_XML:
                case GENERATE_REPORT:
                case SHOW_REPORT:
                    return ResourceManager.getString("listcomparison.GeneratingReport");
                default:
                    return "";
            }
        }
        
        /**
         * Fixes the stage order; SHOW_REPORT has no successor and yields null.
         */
        private static ProgressStage nextStage(ProgressStage prStage) {
            switch (prStage) {
                case GET_SOURCES:
                    return COMPARE_SOURCES;
                case COMPARE_SOURCES:
                    return GENERATE_XML;
                case GENERATE_XML:
                    return GENERATE_REPORT;
                case GENERATE_REPORT:
                    return SHOW_REPORT;
                default:        // SHOW_REPORT:
                    return null;
            }
        }
        
        /**
         * Interpolates linearly inside the stage's range. For example, COMPARE_SOURCES with
         * current 5 and total 10 gives 0.2 + (0.7 - 0.2) * 0.5 = 0.45. A total of 0 gives the
         * stage start rather than dividing by zero, and a null task is ignored.
         */
        void setProgressValue(MutableProgressTask progressTask, int current, int total) {
            if (progressTask != null) {
                double prog = stageValue(this);
                progressTask.setProgress(prog + (stageValue(nextStage(this)) - prog) * (total == 0 ? 0 : (double) current / total));
            }
        }
    }
    
    /**
     * Only stores its inputs and reads options; no comparison work happens until start.
     */
    public ListComparisonGenerator(ListComparison parent, HTMLReportDecorator reportDecorator,
                                   ComparisonSource leftSource, ComparisonSource rightSource, ComparisonParameterSet params,
                                   SetableChangeNotifier<ListComparisonFilterState> filters, ProgressController progressController,
                                   Logger logger) {
        fFilters = filters;
        fParent = parent;
        fReportDecorator = reportDecorator;
        fLeftSource = leftSource;
        fRightSource = rightSource;
        // SimpleDateFormat keeps mutable state; in this class it is only used through
        // getLastModifiedDate from the worker thread.
        fDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        fProgressController = progressController;
        fLogger = logger;
        
        // With null params, or a missing option, both flags keep their default of false.
        if (null != params) {
            if (params.hasParameter(CParameterIncludeSubfolders.getInstance())) {
                fIncludeSubfolders = params.getValue(CParameterIncludeSubfolders.getInstance());
            }
            if (params.hasParameter(CParameterSizesAndDatesOnly.getInstance())) {
                fSizesAndDatesOnly = params.getValue(CParameterSizesAndDatesOnly.getInstance());
            }
        }
        
        // Uses the caller's parent temp directory when supplied, otherwise the shared comparisons
        // temp directory.
        fTempDir = (params != null && params.hasParameter(ComparisonParameterParentTempDir.getInstance()))
                   ? params.getValue(ComparisonParameterParentTempDir.getInstance())
                   : new File(ComparisonsTempDirManager.getTempDir());
    }
    
    /**
     * Registers the comparison with ListComparisonUtilities before launching the thread, then runs
     * this object's run in that utility's thread group.
     */
    public void start() {
        ListComparisonUtilities.addComparison(this);
        fRunner = new Thread(ListComparisonUtilities.getThreadGroup(), this);
        fRunner.start();
    }
    
    /**
     * Runs on the worker thread: builds the edit script, transforms it, then posts display to the
     * event thread. A null script or report means the comparison was stopped, and run returns
     * without posting anything, so the parent is not notified and the latch stays closed.
     */
    @Override
    public void run() {
        // One progress task per run, closed in the finally block on every path.
        final MutableProgressTask task = fProgressController.startTask(getProgressTaskDefinition());
        fCurrentProgressTask = task;
        
        String reportText = null;
        // Created before generateEditScript because processBothSides adds folder pairs to it while
        // building the script.
        fComparisonQueue = new ComparisonQueue(this);
        try {
            final Document editScript = generateEditScript();
            if (editScript == null) {
                assert fStopped;
                return;
            }
            ListComparisonUtilities.debugSaveXML(editScript);
            fCurrentProgressTask.setMessage(ProgressStage.GENERATE_REPORT.getStageString());
            ProgressStage.GENERATE_REPORT.setProgressValue(fCurrentProgressTask, 0, 1);
            reportText = createReport(editScript);
            if (reportText == null) {
                assert fStopped;
                return;
            }
        } catch (final Exception e) {
            final String errorString = e.getMessage();
            reportText = formatError(errorString == null ? e.toString() : errorString);
        } finally {
            task.close();
        }
        
        // A final copy is needed so the anonymous runnable can capture the report text.
        final String finalText = reportText;
        // All UI work runs on the event thread in this order: notify the parent, show the report,
        // enable controls, then open the latch.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fParent.fireComparisonFinishedEvent();
                showReport(finalText);
                if (fReportDecorator != null) {
                    fReportDecorator.enableControls();
                }
                fFirstReportUpdateComplete.countDown();
            }
        });
    }
    
    /**
     * Wraps the message in a minimal page and turns newlines into line breaks, for example "a\nb"
     * becomes "<html><body>a<br>b</body></html>".
     */
    private static String formatError(String errorMessage) {
        return "<html><body>" + errorMessage.replace("\n", "<br>") + "</body></html>";
    }
    
    /**
     * Creates the element in the parent's own document with a single text child, appends it and
     * returns it so callers can add attributes.
     */
    private static Element addTextElement(final Node parent, final String elementName, final String elementText) {
        final Document ownerDocument = parent.getOwnerDocument();
        final Element element = ownerDocument.createElement(elementName);
        element.appendChild(ownerDocument.createTextNode(elementText));
        parent.appendChild(element);
        return element;
    }
    
    // Wrapper functions to get commonly required properties.
    private static String getSourceName(ComparisonSource fs) {
        return ComparisonSourceUtilities.getName(fs);
    }
    
    private static boolean isFolder(ComparisonSource fs) {
        return ComparisonSourceUtilities.isFolder(fs);
    }
    
    private static long getSize(ComparisonSource fs) {
        return ComparisonSourceUtilities.getSize(fs);
    }
    
    /**
     * Returns an empty string when the source has no date, so two undated files compare as equal
     * dates in processBothSides.
     */
    private String getLastModifiedDate(ComparisonSource source) {
        final CSPropertyLastModifiedDate lmdProperty = CSPropertyLastModifiedDate.getInstance();
        return source.hasProperty(lmdProperty)
               ? fDateFormat.format(source.getPropertyValue(lmdProperty))
               : "";
    }
    
    /**
     * Based on this object's hashCode; written on the script root and on each update fragment, and
     * given to the ListReportUpdater so updates are matched to this report.
     */
    public String getReportID() {
        return Integer.toString(hashCode());
    }
    
    // Note that we need to synchronize here because this is also synchronised.
    public synchronized void reportClosed() {
        stopAsynchronousTasks();
        ListComparisonUtilities.removeComparison(this);
    }
    
    /**
     * The decorator can be replaced after construction; the field is volatile so the worker thread
     * sees the new value.
     */
    public void setDecorator(HTMLReportDecorator reportDecorator) {
        fReportDecorator = reportDecorator;
    }
    
    // Helper function to generate text for report title, both page title
    // and displayed as heading on page.
    private String getPageTitle() {
        // Uses fLeftType and fRightType, which are only set inside generateEditScript once both
        // collections have been read.
        return ResourceManager.format("listcomparison.title",
                                      fLeftType,
                                      ComparisonSourceUtilities.getSuitableShortTitle(fLeftSource),
                                      fRightType,
                                      ComparisonSourceUtilities.getSuitableShortTitle(fRightSource));
    }
    
    /**
     * Without a decorator the report goes to the test renderer from ListComparisonUtilities.
     */
    private HtmlCallbackProvider getHTMLRenderer() {
        return fReportDecorator != null ? fReportDecorator.getHTMLRenderer() : ListComparisonUtilities.getTestRenderer();
    }
    /**
     * Package-level accessors; the right collection stays null until generateEditScript has read
     * it.
     */
    ComparisonSource getLeftSource() {
        return fLeftSource;
    }
    
    ComparisonCollection getLeftCollection() {
        return fLeftCollection;
    }
    
    ComparisonSource getRightSource() {
        return fRightSource;
    }
    
    ComparisonCollection getRightCollection() {
        return fRightCollection;
    }
    
    ComparisonQueue getQueue() {
        return fComparisonQueue;
    }
    
    /**
     * Shows a modal error dialog over the renderer component; it dereferences fReportDecorator, so
     * a decorator must be set.
     */
    void reportError(String error) {
        MJOptionPane.showMessageDialog(fReportDecorator.getHtmlRendererComponent(),
                                       error,
                                       ResourceManager.getString("listcomparison.errorTitle"),
                                       MJOptionPane.ERROR_MESSAGE);
    }
    
    // The transformation uses only the given edit script, so no synchronisation is needed.
    private static String createReport(final Document editScript) {
        // Any exception goes to SwingExceptionHandler.rethrow; if that returns, null is returned
        // and run treats it as a stop.
        final String result;
        try {
            final Source xslStylesheet = XMLUtils.transformSourceFactory(editScript);
            result = ListComparisonUtilities.doTransform(xslStylesheet);
        } catch (final Exception e) {
            SwingExceptionHandler.rethrow(e);
            return null;
        }
        return result;
    }
    
    /**
     * Synchronized with cancel, reportClosed and updateReport, so a stop cannot interleave with
     * showing the report or starting the queue. Progress is updated before the stop check; the
     * queue starts only after the report HTML is on screen, so its updates have rows to replace.
     */
    private synchronized void showReport(String htmlString) {
        fCurrentProgressTask.setMessage(ProgressStage.SHOW_REPORT.getStageString());
        ProgressStage.SHOW_REPORT.setProgressValue(fCurrentProgressTask, 0, 1);

        if (fStopped) {
            return;
        }
        ComparisonHtmlComponent.showHtmlFragment(getHTMLRenderer(), htmlString, getPageTitle());
        ProgressStage.SHOW_REPORT.setProgressValue(fCurrentProgressTask, 1, 1);

        // Holds the folder pairs that processBothSides queued; with none, no updater is created
        // and the queue is not started.
        final int initialQueueSize = fComparisonQueue.getQueueSize();
        if (initialQueueSize > 0) {
            fReportUpdater = new ListReportUpdater(getHTMLRenderer(), getReportID(), fCurrentProgressTask,
                                                   fLogger, fTempDir);
            fComparisonQueue.start();
        }
    }
    
    /**
     * Reads both collections, splits entries into left-only, right-only and both, and builds the
     * FileListEditScript document with the rows sorted by name. Returns null as soon as a stop is
     * seen at any checkpoint.
     */
    private Document generateEditScript() {
        fCurrentProgressTask.setMessage(ProgressStage.GET_SOURCES.getStageString());
        ProgressStage.GET_SOURCES.setProgressValue(fCurrentProgressTask, 0, 2);
        
        final CSPropertyComparisonCollection collectionsProperty = CSPropertyComparisonCollection.getInstance();
        assert (fLeftSource.hasProperty(collectionsProperty) && fRightSource.hasProperty(collectionsProperty));
        // The same property infos, including the subfolder flag, are used to read both sides so
        // the two collections are built alike.
        ComparisonSourcePropertyInfo[] properties = { new CSPInfoIncludeSubFolders(fIncludeSubfolders),
                                                      new CSPInfoIncludeRelativeFrom("") };
        
        if (fStopped) {
            return null;
        }
        
        // The left side is read before the right; fRightCollection stays null until the left read
        // has finished.
        fLeftCollection = fLeftSource.getPropertyValue(collectionsProperty, properties);
        ProgressStage.GET_SOURCES.setProgressValue(fCurrentProgressTask, 1, 2);
        if (fStopped) {
            return null;
        }
        fRightCollection = fRightSource.getPropertyValue(collectionsProperty, properties);
        if (fStopped) {
            return null;
        }
        
        fLeftType = fLeftCollection.getType();
        fRightType = fRightCollection.getType();
        Collection<ComparisonSource> leftSources = fLeftCollection.getComparisonSources();
        Collection<ComparisonSource> rightSources = fRightCollection.getComparisonSources();
        
        final int leftCount = leftSources.size();
        final int rightCount = rightSources.size();
        final int progressCount = leftCount + rightCount;
        // Resets the bar to the start of GET_SOURCES (0.1) before the comparison loops move it on.
        ProgressStage.GET_SOURCES.setProgressValue(fCurrentProgressTask, 0, progressCount);
        
        fCurrentProgressTask.setMessage(ProgressStage.COMPARE_SOURCES.getStageString());

        int counter = 0;
        
        final Collection<ComparisonSource> leftOnly = new ArrayList<ComparisonSource>(leftCount);
        final Collection<ComparisonSource> rightOnly = new ArrayList<ComparisonSource>(rightCount);
        final Collection<ComparisonSource> both = new ArrayList<ComparisonSource>(leftCount + rightCount);
        
        // Entries are matched by name, and a name that is a folder on one side and a file on the
        // other is counted as one-sided. For example, folder "a" on the left with file "a" on the
        // right puts left "a" in leftOnly and right "a" in rightOnly.
        for (final ComparisonSource leftFile : leftSources) {
            final ComparisonSource matchingRightFile = ComparisonCollectionUtilities.getSourceByName(
                fRightCollection, getSourceName(leftFile));
            if (matchingRightFile == null || (isFolder(leftFile) ^ isFolder(matchingRightFile))) {
                leftOnly.add(leftFile);
            } else {
                both.add(leftFile);
            }
            // One counter runs across both loops over leftCount + rightCount, so together they
            // fill the COMPARE_SOURCES range from 0.2 towards 0.7.
            ProgressStage.COMPARE_SOURCES.setProgressValue(fCurrentProgressTask, counter++, progressCount);
        }
        
        if (fStopped) {
            return null;
        }
        
        // This loop only collects right-only entries; matched pairs were already placed in both by
        // the left loop.
        for (final ComparisonSource rightFile : rightSources) {
            final ComparisonSource matchingLeftFile = ComparisonCollectionUtilities.getSourceByName(
                fLeftCollection,
                rightFile.getPropertyValue(CSPropertyName.getInstance()));
            if (matchingLeftFile == null || (isFolder(rightFile) ^ isFolder(matchingLeftFile))) {
                rightOnly.add(rightFile);
            }
            ProgressStage.COMPARE_SOURCES.setProgressValue(fCurrentProgressTask, counter++, progressCount);
        }
        
        if (fStopped) {
            return null;
        }
        
        fCurrentProgressTask.setMessage(ProgressStage.GENERATE_XML.getStageString());
        ProgressStage.GENERATE_XML.setProgressValue(fCurrentProgressTask, 0, 1);
        
        Document outputDoc = null;
        try {
            // Any failure goes to SwingExceptionHandler.rethrow.
            outputDoc = XMLUtils.createDocument("FileListEditScript");
        } catch (final Exception e) {
            SwingExceptionHandler.rethrow(e);
        }
        final Element topElement = outputDoc.getDocumentElement();
        // Tags the script with the report ID that update fragments also carry.
        topElement.setAttribute("id", getReportID());
        
        addTextElement(topElement, "Title", getPageTitle());
        // Header elements are written only for sources that provide header information.
        if (fLeftSource.hasProperty(CSPropertyHeaderInformation.getInstance())) {
            addTextElement(topElement, "LeftHeader", fLeftSource.getPropertyValue(CSPropertyHeaderInformation.getInstance()));
        }
        if (fRightSource.hasProperty(CSPropertyHeaderInformation.getInstance())) {
            addTextElement(topElement, "RightHeader", fRightSource.getPropertyValue(CSPropertyHeaderInformation.getInstance()));
        }
        
        final CSPropertyAbsoluteName absoluteName = CSPropertyAbsoluteName.getInstance();
        // The location is the absolute name when the source has one, otherwise its plain name.
        final Element leftElement = addTextElement(topElement, "LeftLocation",
                                                  fLeftSource.hasProperty(absoluteName) ? fLeftSource.getPropertyValue(absoluteName) : ComparisonSourceUtilities.getName(fLeftSource));
        leftElement.setAttribute("Type", fLeftCollection.getType());
        leftElement.setAttribute("ShortName",
                                 fLeftCollection.getType() + ' ' + ComparisonSourceUtilities.getSuitableShortTitle(fLeftSource));
        final Element rightElement = addTextElement(topElement, "RightLocation",
                                                   fRightSource.hasProperty(absoluteName) ? fRightSource.getPropertyValue(absoluteName) : ComparisonSourceUtilities.getName(fRightSource));
        rightElement.setAttribute("Type", fRightCollection.getType());
        rightElement.setAttribute("ShortName",
                                  fRightCollection.getType() + ' ' + ComparisonSourceUtilities.getSuitableShortTitle(fRightSource));
        
        // Rows are built per category, then ordered by sorting their keys and appending each key's
        // element, which merges all three categories into one name-ordered list.
        final Map<String, Element> elementMap = new HashMap<String, Element>(leftCount + rightCount);
        final List<String> namesList = new ArrayList<String>(leftCount + rightCount);
        Element newElem;
        for (final ComparisonSource leftFile : leftOnly) {
            newElem = processOneSideOnly(leftFile, true, outputDoc);
            elementMap.put(getSourceName(leftFile), newElem);
            namesList.add(getSourceName(leftFile));
            if (fStopped) {
                return null;
            }
        }
        for (final ComparisonSource rightFile : rightOnly) {
            newElem = processOneSideOnly(rightFile, false, outputDoc);
            // The suffix keeps a right-only row apart from a left-only row of the same name and
            // sorts it just after that row.
            final String rightKey = getSourceName(rightFile) + '\0';
            elementMap.put(rightKey, newElem);
            namesList.add(rightKey);
            if (fStopped) {
                return null;
            }
        }
        for (final ComparisonSource fileInBoth : both) {
            // The right partner is looked up again by name, since the both list holds only left
            // entries.
            newElem = processBothSides(fileInBoth, ComparisonCollectionUtilities.getSourceByName(fRightCollection, getSourceName(fileInBoth)), outputDoc);
            elementMap.put(getSourceName(fileInBoth), newElem);
            namesList.add(getSourceName(fileInBoth));
            if (fStopped) {
                return null;
            }
        }
        
        // Natural String order compares UTF-16 code units, so for example "Z" sorts before "a".
        Collections.sort(namesList);
        for (final String name : namesList) {
            topElement.appendChild(elementMap.get(name));
        }
        
        if (fStopped) {
            return null;
        }
        
        // Records how many folder comparisons were queued while building the rows.
        topElement.setAttribute("queuelength", Integer.toString(fComparisonQueue.getQueueSize()));
        return outputDoc;
    }
    
    /**
     * Folders get sizes "unknown" and are either marked filtered or queued for a later comparison.
     * Files are checked in this order: filtered, then sizes that differ ("no"), then a byte
     * comparison when allowed ("yes", "no", or "skipped" on error), else by date ("assume" or
     * "datesdiffer"). For example, two 100-byte files with sizes-and-dates-only set and equal
     * dates give "assume".
     */
    private Element processBothSides(final ComparisonSource leftFile, final ComparisonSource rightFile, final Document outputDoc) {
        final String leftDate = getLastModifiedDate(leftFile);
        final String rightDate = getLastModifiedDate(rightFile);

        Element newElem;
        if (isFolder(leftFile)) {
            newElem = outputDoc.createElement("Directory");
            newElem.setAttribute("leftsize", "unknown");
            newElem.setAttribute("rightsize", "unknown");
            // The filter is checked on the left name only; both sides share that name.
            if (isFilteredOut(leftFile)) {
                newElem.setAttribute("contentsMatch", "filtered");
            } else {
                newElem.setAttribute("contentsMatch", "queued");
                // The row element goes into the queue with the pair, so a later result can be
                // built from it in updateReport.
                fComparisonQueue.add(leftFile, rightFile, newElem);
            }
        } else {
            newElem = outputDoc.createElement("File");

            final long leftSize = getSize(leftFile);
            final long rightSize = getSize(rightFile);
            newElem.setAttribute("leftsize", Long.toString(leftSize));
            newElem.setAttribute("rightsize", Long.toString(rightSize));
            String match;
            if (isFilteredOut(leftFile)) {
                match = "filtered";
            } else if (leftSize != rightSize) {
                match = "no";
            } else {
                final CSPropertyInputStream inputStreamProperty = CSPropertyInputStream.getInstance();
                // Contents are read only when the option allows it and both sides provide input
                // streams; otherwise equal sizes fall back to the date check.
                if (!fSizesAndDatesOnly && leftFile.hasProperty(inputStreamProperty) && rightFile.hasProperty(inputStreamProperty)) {
                    try {
                        match = BinaryComparison.compareContents(leftFile,  rightFile) ? "yes" : "no";
                    } catch (Exception e) {
                        // A failed read marks only this row "skipped" and does not stop the
                        // report.
                        System.out.println(e.getMessage());
                        match = "skipped";
                    }
                } else {
                    match = leftDate.equals(rightDate) ? "assume" : "datesdiffer";
                }
            }
            newElem.setAttribute("contentsMatch", match);
        }
        newElem.setAttribute("leftdate", leftDate);
        newElem.setAttribute("rightdate", rightDate);
        // The ID comes from fileNameToId on the name, the same conversion updateReport uses to
        // find the row to replace.
        newElem.setAttribute("id", ListComparisonUtilities.fileNameToId(getSourceName(leftFile)));
        newElem.appendChild(outputDoc.createTextNode(getSourceName(leftFile)));
        
        return newElem;
    }
    
    /**
     * The element name combines side and kind: LeftFile, LeftDirectory, RightFile or
     * RightDirectory.
     */
    private Element processOneSideOnly(final ComparisonSource source, final boolean left, final Document outputDoc) {
        final Element newElem;
        final String prefix = left ? "Left" : "Right";
        
        if (isFolder(source)) {
            newElem = outputDoc.createElement(prefix + "Directory");
            newElem.setAttribute("size", "unknown");
        } else {
            newElem = outputDoc.createElement(prefix + "File");
            final long size = getSize(source);
            newElem.setAttribute("size", Long.toString(size));
        }
        
        newElem.setAttribute("id", ListComparisonUtilities.fileNameToId(getSourceName(source)));
        newElem.setAttribute("date", getLastModifiedDate(source));
        newElem.appendChild(outputDoc.createTextNode(getSourceName(source)));
        // One-sided rows record filtering as a filter attribute instead of a contentsMatch value.
        if (isFilteredOut(source)) {
            newElem.setAttribute("filter", "true");
        }
        
        return newElem;
    }
    
    /**
     * Throws IllegalStateException for a source without a name property. The current filter state
     * is read on each call, so each row is judged with the filters in effect at that moment.
     */
    private boolean isFilteredOut(ComparisonSource source) {
        if (!source.hasProperty(CSPropertyName.getInstance())) {
            throw new IllegalStateException("Comparison Source must have name property");
        }
        return ListFilterUtils.isFilteredOut(source.getPropertyValue(CSPropertyName.getInstance()), fFilters.get());
    }
    
    /**
     * Filter state supplied by the caller; only its current value is read, through get.
     */
    private final SetableChangeNotifier<ListComparisonFilterState> fFilters;
    
    /**
     * Builds a FileListEditScriptFragment holding a copy of the given row with its new
     * contentsMatch value, transforms that row to HTML and hands it to the updater with the row ID
     * and the remaining queue length. Synchronized with the stop paths and returns at once after a
     * stop.
     */
    public synchronized void updateReport(final String comparison, final String identical, final Node fileNode) {
        if (fStopped) {
            return;
        }
        final String elementId = ListComparisonUtilities.fileNameToId(comparison);
        try {
            final Document outputDoc = XMLUtils.createDocument("FileListEditScriptFragment");
            outputDoc.getDocumentElement().setAttribute("id", getReportID());
            // importNode makes a deep copy, because fileNode belongs to another document and
            // cannot be appended here directly.
            final Element newElem = (Element) outputDoc.importNode(fileNode, true);
            newElem.setAttribute("contentsMatch", identical);
            outputDoc.getDocumentElement().appendChild(newElem);
            // The transform takes the row element, not the whole fragment document.
            final Source xslStylesheet = XMLUtils.transformSourceFactory(newElem);
            ListComparisonUtilities.debugSaveXML(outputDoc);
            final String html = ListComparisonUtilities.doTransform(xslStylesheet);
            // fReportUpdater is set in showReport whenever the queue had entries.
            fReportUpdater.updateReport(html, elementId, fComparisonQueue.getQueueSize());
        } catch (final Throwable e) {
            e.printStackTrace();
            SwingExceptionHandler.rethrow(e);
        }
    }

    /**
     * A foreground, determinate, reported task titled with the comparing message; ProgressStage
     * drives its value from 0.1 up to 1.
     */
    private static ProgressTaskDefinition getProgressTaskDefinition() {
        final String title = ProgressStage.COMPARE_SOURCES.getStageString();
        return new DefinitionBuilder(title).setBackground(false).setIndefinite(false).setReported(true).create();
    }

}
