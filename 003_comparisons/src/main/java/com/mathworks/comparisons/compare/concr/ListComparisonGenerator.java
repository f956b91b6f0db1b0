/*
 * Compares two collections of comparison sources on a background thread and builds an HTML report
 * of their entries. start registers the generator and runs run on a new thread, which fetches both
 * collections, sorts each name into left-only, right-only or matched, writes an XML edit script,
 * transforms it to HTML and passes the HTML to the Swing thread for display. Matched folder pairs
 * go into a ComparisonQueue that starts once the report is shown, and each result comes back
 * through updateReport, which transforms a fragment and hands it to a ListReportUpdater. cancel
 * and reportClosed share stopAsynchronousTasks, which tears down the runner thread, updater and
 * queue the first time it is called.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionUtilities;
import com.mathworks.comparisons.decorator.htmlreport.ComparisonHtmlComponent;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.browser.jx.JxEmbeddedBrowser;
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
import com.mathworks.comparisons.util.ExceptionUtils;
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
import org.w3c.dom.Text;

/**
 * Implements the progress dialog's cancellation listener so that the dialog can call cancel, and
 * implements Runnable so that run executes on the thread created in start.
 */
public final class ListComparisonGenerator implements ProgressBarDialog.CancellationListener, Runnable {

    private final ComparisonSource fLeftSource;
    private final ComparisonSource fRightSource;
    private final ProgressController fProgressController;
    /**
     * Written by generateEditScript on the runner thread and read by other threads through the
     * package accessors, hence volatile; null until the collections are fetched.
     */
    private volatile ComparisonCollection fLeftCollection;
    private volatile ComparisonCollection fRightCollection;
    /**
     * Collection types used in the page title and in the location attributes; null until
     * generateEditScript reads them, so getPageTitle called earlier formats nulls.
     */
    private volatile String fLeftType;
    private volatile String fRightType;
    private final DateFormat fDateFormat;
    /**
     * Both flags stay false unless the parameter set passed to the constructor supplies them.
     */
    private volatile boolean fIncludeSubfolders;
    private volatile boolean fSizesAndDatesOnly;
    /**
     * Created only in showReport, and only when folder comparisons were queued;
     * stopAsynchronousTasks sets it to null.
     */
    private volatile ListReportUpdater fReportUpdater;
    /**
     * Created at the start of run, so it is null until the runner thread has begun.
     */
    private volatile ComparisonQueue fComparisonQueue;
    private volatile HTMLReportDecorator fReportDecorator;
    private volatile Thread fRunner;
    private final ListComparison fParent;
    private final Logger fLogger;
    private final File fTempDir;
    /**
     * Counted down on the Swing thread once the first report has been displayed;
     * firstReportUpdateCompleted polls it.
     */
    private final CountDownLatch fFirstReportUpdateComplete = new CountDownLatch(1);
    /**
     * Once set it is never cleared, so updateReport drops every fragment that arrives after a
     * stop.
     */
    private volatile boolean fStopped;
    private final SetableChangeNotifier<ListComparisonFilterState> fFilters;

    /**
     * The first call sets fStopped and tears everything down, and later calls return at once. Both
     * public callers are synchronized, so cancel and reportClosed cannot both pass the check.
     */
    private void stopAsynchronousTasks() {
        if (!fStopped) {
            fStopped = true;
        } else {
            return;
        }
        // The interrupt makes the next checkInterrupt in generateEditScript throw, which ends run
        // without showing a report.
        if (fRunner != null) {
            fRunner.interrupt();
            fRunner = null;
        }
        if (fReportUpdater != null) {
            fReportUpdater.reportClosed();
            fReportUpdater = null;
        }
        if (fComparisonQueue != null) {
            // The queue reference is kept and only its pending comparisons are cancelled, unlike
            // the thread and updater, which are set to null.
            fComparisonQueue.cancelAll();
        }
    }

    /**
     * Besides stopping all work, re-enables the decorator's controls so the user can keep working
     * with whatever report is shown.
     */
    public synchronized void cancel() {
        stopAsynchronousTasks();
        if (fReportDecorator != null) {
            fReportDecorator.enableControls();
        }
    }

    /**
     * Returns whether the first file list report update has been
     * completed.
     */
    public boolean firstReportUpdateCompleted() {
        // The latch starts at 1 and only onReportReady counts it down, so a zero count means the
        // first report was shown.
        return fFirstReportUpdateComplete.getCount() == 0;
    }

    /**
     * Maps a portion in 0..1 onto the progress band between this stage's value and the next
     * stage's. Example: COMPARE_SOURCES is 0.2 and GENERATE_XML is 0.7, so a portion of 0.5 gives
     * 0.2 + 0.5 * 0.5 = 0.45.
     */
    private static void setProgressValue(final MutableProgressTask task,
                                         final ProgressStage estage,
                                         final double portion) {
        task.setMessage(estage.description());
        final double beginValue = estage.value();
        final double endValue = estage.next().value();
        task.setProgress(beginValue + (endValue - beginValue) * portion);
    }

    public ListComparisonGenerator(final ListComparison parent,
                                   final HTMLReportDecorator reportDecorator,
                                   final ComparisonSource left,
                                   final ComparisonSource right,
                                   final ComparisonParameterSet parameters,
                                   final SetableChangeNotifier<ListComparisonFilterState> filter,
                                   final ProgressController progressController,
                                   final Logger logger) {
        fFilters = filter;
        fParent = parent;
        fReportDecorator = reportDecorator;
        fLeftSource = left;
        fRightSource = right;
        // Formats every last-modified date as year-month-day with 24-hour time to the second;
        // these strings are also what processBothSides compares.
        fDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fProgressController = progressController;
        fLogger = logger;
        // The parameter set is optional; a missing set or a missing parameter leaves the option
        // false.
        if (parameters != null) {
            if (parameters.hasParameter(CParameterIncludeSubfolders.getInstance())) {
                fIncludeSubfolders =
                    parameters.getValue(CParameterIncludeSubfolders.getInstance());
            }
            if (parameters.hasParameter(CParameterSizesAndDatesOnly.getInstance())) {
                fSizesAndDatesOnly =
                    parameters.getValue(CParameterSizesAndDatesOnly.getInstance());
            }
        }
        // Uses a parent temporary folder from the parameters when given, else the shared
        // comparisons temporary folder; the updater writes there.
        if (parameters != null &&
            parameters.hasParameter(ComparisonParameterParentTempDir.getInstance())) {
            fTempDir = parameters.getValue(ComparisonParameterParentTempDir.getInstance());
        } else {
            fTempDir = new File(ComparisonsTempDirManager.getTempDir());
        }
    }

    /**
     * Registers the generator with ListComparisonUtilities before the thread starts; reportClosed
     * removes it. The thread joins the shared thread group and executes run.
     */
    public void start() {
        ListComparisonUtilities.addComparison(this);
        fRunner = new Thread(ListComparisonUtilities.getThreadGroup(), this);
        fRunner.start();
    }

    public void run() {
        // The queue must exist before generateEditScript, because processBothSides adds folder
        // pairs to it and the queuelength attribute reads its size.
        fComparisonQueue = new ComparisonQueue(this);
        // try-with-resources closes the progress task whether generation finishes, is interrupted
        // or fails.
        try (final MutableProgressTask task =
                fProgressController.startTask(getProgressTaskDefinition())) {
            final Document scriptDoc = generateEditScript(task);
            ListComparisonUtilities.debugSaveXML(scriptDoc);
            final String html = createReport(scriptDoc, task);
            onReportReady(html, task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (cause instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            } else {
                SwingExceptionHandler.handleException(cause != null ? cause : e);
            }
        } catch (Exception e) {
            SwingExceptionHandler.handle(e);
        }
    }

    // onReportReady is always called on a separate thread to
    // the UI.
    private void onReportReady(final String html, final MutableProgressTask task) {
        // Sets progress to SHOW_REPORT, then marks completion right after scheduling the display,
        // not after the Swing thread has run it.
        setProgressValue(task, ProgressStage.SHOW_REPORT, 0);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The latch is counted down only after showReport and enableControls, so
                // firstReportUpdateCompleted returning true means the report is already on screen.
                fParent.fireComparisonFinishedEvent();
                showReport(html);

                if (fReportDecorator != null) {
                    fReportDecorator.enableControls();
                }

                fFirstReportUpdateComplete.countDown();
            }
        });
        setProgressValue(task, ProgressStage.COMPLETED_SUCCESSFULLY, 1);
    }

    /**
     * Creates the element in the parent's owner document with one text child and appends it; the
     * element is returned so callers can add attributes.
     */
    private static Element addTextElement(final Node parentNode, final String name, final String text) {
        final Document doc = parentNode.getOwnerDocument();
        Element textNode = doc.createElement(name);
        Text textChild = doc.createTextNode(text);
        textNode.appendChild(textChild);
        parentNode.appendChild(textNode);
        return textNode;
    }

    private static String getSourceName(final ComparisonSource source) {
        return ComparisonSourceUtilities.getName(source);
    }

    private static boolean isFolder(final ComparisonSource source) {
        return ComparisonSourceUtilities.isFolder(source);
    }

    private static long getSize(final ComparisonSource source) {
        return ComparisonSourceUtilities.getSize(source);
    }

    /**
     * Returns an empty string when the source has no date, so two undated sources compare equal in
     * processBothSides.
     */
    private String getLastModifiedDate(final ComparisonSource source) {
        final CSPropertyLastModifiedDate lmd = CSPropertyLastModifiedDate.getInstance();
        if (source.hasProperty(lmd)) {
            Date d = source.getPropertyValue(lmd);
            return fDateFormat.format(d);
        }
        return "";
    }

    /**
     * The identity hash as a decimal string; it is written as the id of the edit script and of
     * every fragment and passed to ListReportUpdater, tying updates to this report.
     */
    public String getReportID() {
        return Integer.toString(this.hashCode());
    }

    /**
     * Stops all background work and unregisters the generator that start registered.
     */
    public synchronized void reportClosed() {
        stopAsynchronousTasks();
        ListComparisonUtilities.removeComparison(this);
    }

    public void setDecorator(final HTMLReportDecorator reportDecorator) {
        fReportDecorator = reportDecorator;
    }

    /**
     * Formats the localized title from both collection types and short source titles; the types
     * are set partway through generateEditScript.
     */
    private String getPageTitle() {
        return ResourceManager.format("listcomparison.title",
                                      fLeftType,
                                      ComparisonSourceUtilities.getSuitableShortTitle(fLeftSource),
                                      fRightType,
                                      ComparisonSourceUtilities.getSuitableShortTitle(fRightSource));
    }

    /**
     * With a decorator, renders into its embedded browser's component, which the cast requires to
     * be a JxEmbeddedBrowser; without one, uses the test renderer from ListComparisonUtilities.
     */
    private HtmlCallbackProvider getHTMLRenderer() {
        return fReportDecorator != null ?
               ((JxEmbeddedBrowser) fReportDecorator.getHTMLBrowser()).getHtmlComponent() :
               ListComparisonUtilities.getTestRenderer();
    }

    /**
     * Package accessors used by ComparisonQueue to reach the sources, collections and queue of
     * this comparison.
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
     * Shows a modal error dialog parented to the decorator's renderer component, so it needs a
     * non-null fReportDecorator.
     */
    void reportError(final String message) {
        MJOptionPane.showMessageDialog(fReportDecorator.getHtmlRendererComponent(), message,
                                       ResourceManager.getString("listcomparison.errorTitle"),
                                       MJOptionPane.ERROR_MESSAGE);
    }

    // Call the generate script XSLT function on the document and parsed results.
    // If an exception occurs it is rethrown.
    private static String createReport(final Document scriptDoc, final MutableProgressTask task) {
        // Any failure while building the transform source or running the transform goes to
        // ExceptionUtils.rethrow, and the catch blocks in run handle what comes out.
        try {
            setProgressValue(task, ProgressStage.GENERATE_REPORT, 0);
            final Source transformSource = XMLUtils.transformSourceFactory(scriptDoc);
            return ListComparisonUtilities.doTransform(transformSource);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    /**
     * The updater is created before the queue starts because updateReport writes through
     * fReportUpdater. When no folder pairs were queued, neither is created and the report stays
     * static.
     */
    private synchronized void showReport(final String html) {
        ComparisonHtmlComponent.showHtmlFragment(getHTMLRenderer(), html, getPageTitle());
        if (fComparisonQueue.getQueueSize() > 0) {
            fReportUpdater = new ListReportUpdater(getHTMLRenderer(),
                                                   getReportID(),
                                                   fLogger,
                                                   fTempDir);
            fComparisonQueue.start();
        }
    }

    private Document generateEditScript(final MutableProgressTask task) throws InterruptedException {
        // Fetches both collections, sorts each name into left-only, right-only or matched, builds
        // an element per entry and appends the elements in name order, checking for interrupts
        // between slow steps.
        setProgressValue(task, ProgressStage.GET_SOURCES, 0);

        // Get the comparison collections using the GetSubFolders parameter and set
        // the type/title of the page.
        final CSPropertyComparisonCollection cc = CSPropertyComparisonCollection.getInstance();
        assert fLeftSource.hasProperty(cc) && fRightSource.hasProperty(cc);
        final CSPInfoIncludeSubFolders sf = new CSPInfoIncludeSubFolders(fIncludeSubfolders);
        final CSPInfoIncludeRelativeFrom rf = new CSPInfoIncludeRelativeFrom("");

        // Fetching a collection may scan a file system, so an interrupt check comes before and
        // after each fetch.
        checkInterrupt();
        fLeftCollection = fLeftSource.getPropertyValue(cc, sf, rf);
        setProgressValue(task, ProgressStage.GET_SOURCES, 0.5);

        checkInterrupt();
        fRightCollection = fRightSource.getPropertyValue(cc, sf, rf);
        checkInterrupt();

        // Extract the type of the left and right collections.
        fLeftType = fLeftCollection.getType();
        fRightType = fRightCollection.getType();

        // Get the lists of comparison sources from the two comparison collections.
        final Collection<ComparisonSource> lSources = fLeftCollection.getComparisonSources();
        final Collection<ComparisonSource> rSources = fRightCollection.getComparisonSources();

        // n counts entries on both sides, and each of the two loops below advances progressIndex
        // once per entry, so the COMPARE_SOURCES portion climbs from 0 to (n-1)/n. When n is 0
        // neither loop runs, so nothing divides by zero.
        final int n1 = lSources.size();
        final int n2 = rSources.size();
        final int n = n1 + n2;

        setProgressValue(task, ProgressStage.COMPARE_SOURCES, 0);

        // Calculate the edit script. The edit script is a list of comparison pairs labeled M
        // (matching), A (added), or D (deleted). We compute what we need to determine the labels
        // here, and compute the labels in the loop below.
        int progressIndex = 0;
        // inListA true iff it needs to be processed in section A
        final Collection<ComparisonSource> inListA = new ArrayList<ComparisonSource>(n1);
        // inListD true iff it needs to be processed in section D
        final Collection<ComparisonSource> inListD = new ArrayList<ComparisonSource>(n2);
        // inListM true iff it needs to be processed in section M
        final Collection<ComparisonSource> inListM = new ArrayList<ComparisonSource>(n1 + n2);
        // getSourceByName returning null means the other collection has no entry with this name.
        final ComparisonSource illegal = null;

        // A left entry is left-only when the right side has no such name or when exactly one of
        // the two is a folder; otherwise the pair is matched. Example: a left file x and a right
        // folder x make left x left-only and right x right-only.
        for (final ComparisonSource cs1 : lSources) {
            final ComparisonSource cs2 = ComparisonCollectionUtilities.getSourceByName(fRightCollection, getSourceName(cs1));
            if (cs2 == illegal ||
                ComparisonSourceUtilities.isFolder(cs1) ^ ComparisonSourceUtilities.isFolder(cs2)) {
                inListA.add(cs1);
            } else {
                inListM.add(cs1);
            }
            setProgressValue(task, ProgressStage.COMPARE_SOURCES, progressIndex++ / (double) n);
        }

        checkInterrupt();
        // This loop only finds right-only entries; matched pairs were already collected from the
        // left side, so they are not added twice.
        for (final ComparisonSource cs2 : rSources) {
            final String name = cs2.getPropertyValue(CSPropertyName.getInstance());
            final ComparisonSource cs1 = ComparisonCollectionUtilities.getSourceByName(fLeftCollection, name);
            if (cs1 == illegal ||
                ComparisonSourceUtilities.isFolder(cs2) ^ ComparisonSourceUtilities.isFolder(cs1)) {
                inListD.add(cs2);
            }
            setProgressValue(task, ProgressStage.COMPARE_SOURCES, progressIndex++ / (double) n);
        }
        checkInterrupt();

        setProgressValue(task, ProgressStage.GENERATE_XML, 0);

        // Create the report DOM and add the details of the comparison itself at the
        // top level of the report.
        Document reportDoc = null;

        // Any failure creating the document goes to ExceptionUtils.rethrow.
        try {
            // Produce the Diff XML element in the document and add the title attribute.
            reportDoc = XMLUtils.createDocument("FileListEditScript");
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }

        final Element docEl = reportDoc.getDocumentElement();
        // The same report id goes into every fragment built by updateReport.
        docEl.setAttribute("id", getReportID());
        addTextElement(docEl, "Title", getPageTitle());
        if (fLeftSource.hasProperty(CSPropertyHeaderInformation.getInstance())) {
            addTextElement(docEl, "LeftHeader",
                           fLeftSource.getPropertyValue(CSPropertyHeaderInformation.getInstance()));
        }
        if (fRightSource.hasProperty(CSPropertyHeaderInformation.getInstance())) {
            addTextElement(docEl, "RightHeader",
                           fRightSource.getPropertyValue(CSPropertyHeaderInformation.getInstance()));
        }

        final CSPropertyAbsoluteName fn = CSPropertyAbsoluteName.getInstance();
        // Prefers the source's absolute name for the location and falls back to its plain name.
        final String leftFilename = fLeftSource.hasProperty(fn) ?
                                    fLeftSource.getPropertyValue(fn) :
                                    ComparisonSourceUtilities.getName(fLeftSource);
        final Element leftNode = addTextElement(docEl, "LeftLocation", leftFilename);
        leftNode.setAttribute("Type", fLeftCollection.getType());
        leftNode.setAttribute("ShortName",
                              fLeftCollection.getType() + ' ' +
                              ComparisonSourceUtilities.getSuitableShortTitle(fLeftSource));

        final String rightFilename = fRightSource.hasProperty(fn) ?
                                     fRightSource.getPropertyValue(fn) :
                                     ComparisonSourceUtilities.getName(fRightSource);
        final Element rightNode = addTextElement(docEl, "RightLocation", rightFilename);
        rightNode.setAttribute("Type", fRightCollection.getType());
        rightNode.setAttribute("ShortName",
                               fRightCollection.getType() + ' ' +
                               ComparisonSourceUtilities.getSuitableShortTitle(fRightSource));

        // Map of elements keyed by source name. The map is used collect together the sources in each
        // section and place them in sorted order within the section.
        final Map<String, Element> sectionsInOrder = new HashMap<String, Element>(n1 + n2);

        // The order of the comparison pairs is important. The current order for the pairs is
        // given by the following list.
        final List<String> order = new ArrayList<String>(n1 + n2);

        // Add the source element in the correct section in the correct place in the list. Checking the
        // interrupt is needed here because file system calls could sit here for the entire (arbitrary)
        // amount of time needed for the files to be iterated through.
        for (final ComparisonSource current : inListA) {
            // Left-only entries are keyed by their plain name.
            final Element e = processOneSideOnly(current, true, reportDoc);
            sectionsInOrder.put(getSourceName(current), e);
            order.add(getSourceName(current));
            checkInterrupt();
        }

        // A folder-and-file mismatch puts one name in both the left-only and right-only lists, so
        // right-only keys can collide. Appending char 0, the smallest char, makes x sort right
        // after x and before any longer name beginning with x.
        for (final ComparisonSource current : inListD) {
            final Element e = processOneSideOnly(current, false, reportDoc);
            // A name already used by a left-only entry gets a key that sorts directly after it.
            final String key = sectionsInOrder.containsKey(getSourceName(current)) ?
                               getSourceName(current) + (char) 0 : getSourceName(current);
            sectionsInOrder.put(key, e);
            order.add(key);
            checkInterrupt();
        }

        for (final ComparisonSource current : inListM) {
            // We ask for the source equal to current on right collection.
            final ComparisonSource right = ComparisonCollectionUtilities.getSourceByName(fRightCollection, getSourceName(current));
            final Element e = processBothSides(current, right, reportDoc);
            sectionsInOrder.put(getSourceName(current), e);
            order.add(getSourceName(current));
            checkInterrupt();
        }
        // Sorts all keys together with String's natural order, so entries are interleaved by name
        // across the three groups and uppercase letters sort before lowercase.
        Collections.sort(order);

        // Add the elements to the report node in sorted order within the section.
        for (String id : order) {
            docEl.appendChild(sectionsInOrder.get(id));
        }

        checkInterrupt();
        // Read after every matched pair has been processed, so it counts all folder pairs queued
        // for later comparison.
        docEl.setAttribute("queuelength", Integer.toString(fComparisonQueue.getQueueSize()));
        return reportDoc;
    }

    // Creates and returns an element for a comparison pair which appears in both collections.
    private Element processBothSides(final ComparisonSource left,
                                     final ComparisonSource right,
                                     final Document reportDoc) {
        // Each matched pair gets a Directory or File element carrying both dates, an id from its
        // name and the name as text.
        final String lDate = getLastModifiedDate(left);
        final String rDate = getLastModifiedDate(right);

        final Element el;
        if (isFolder(left)) {
            // Folders are queued for a separate comparison unless filtered out.
            el = reportDoc.createElement("Directory");
            // Folder sizes are not computed, so both are written as unknown.
            el.setAttribute("leftsize", "unknown");
            el.setAttribute("rightsize", "unknown");
            if (isFilteredOut(left)) {
                el.setAttribute("contentsMatch", "filtered");
            } else {
                el.setAttribute("contentsMatch", "queued");
                // The element travels with the queued pair; the result comes back later through
                // updateReport, which replaces the queued state.
                fComparisonQueue.add(left, right, el);
            }

        } else {

            el = reportDoc.createElement("File");
            final long lSize = getSize(left);
            final long rSize = getSize(right);
            el.setAttribute("leftsize", Long.toString(lSize));
            el.setAttribute("rightsize", Long.toString(rSize));

            // cm is the string description of the criteria used to judge whether
            // the contents of the files match or not. It can take on the following values:
            // filtered, yes (contents match), no (do not match), skipped (contents could
            // not be compared), datesdiffer, assume (same size and date).
            String cm;
            if (isFilteredOut(left)) {
                cm = "filtered";
            } else if (lSize != rSize) {
                cm = "no";
            } else {
                final CSPropertyInputStream is = CSPropertyInputStream.getInstance();
                // Contents are read only when sizes match, the sizes-and-dates-only option is off,
                // and both sides offer an input stream.
                if (!fSizesAndDatesOnly && left.hasProperty(is) && right.hasProperty(is)) {
                    try {
                        cm = BinaryComparison.compareContents(left, right) ? "yes" : "no";
                    } catch (Exception e) {
                        // We are unable to compare contents for some reason.
                        System.out.println(e.getMessage());
                        cm = "skipped";
                    }
                } else if (lDate.equals(rDate)) {
                    cm = "assume";
                } else {
                    cm = "datesdiffer";
                }
            }
            el.setAttribute("contentsMatch", cm);
        }

        el.setAttribute("leftdate", lDate);
        el.setAttribute("rightdate", rDate);
        // updateReport derives the same id from the file name with fileNameToId, which lets a
        // later fragment replace this entry.
        el.setAttribute("id", ListComparisonUtilities.fileNameToId(getSourceName(left)));
        el.appendChild(reportDoc.createTextNode(getSourceName(left)));
        return el;
    }

    // Creates and returns an element for a comparison pair with a source only
    // in one of the collections.
    private Element processOneSideOnly(final ComparisonSource source,
                                       final boolean isLeft,
                                       final Document reportDoc) {
        // The prefix yields LeftFile, LeftDirectory, RightFile or RightDirectory elements.
        final String prefix = isLeft ? "Left" : "Right";

        final Element node;
        if (isFolder(source)) {
            node = reportDoc.createElement(prefix + "Directory");
            node.setAttribute("size", "unknown");
        } else {
            node = reportDoc.createElement(prefix + "File");
            node.setAttribute("size", Long.toString(getSize(source)));
        }

        node.setAttribute("id", ListComparisonUtilities.fileNameToId(getSourceName(source)));
        node.setAttribute("date", getLastModifiedDate(source));
        node.appendChild(reportDoc.createTextNode(getSourceName(source)));

        // Filtered one-sided entries stay in the script and are only flagged, while filtered
        // matched pairs get a contentsMatch of filtered instead.
        if (isFilteredOut(source)) {
            node.setAttribute("filter", "true");
        }
        return node;
    }

    /**
     * Checks the name against the filter state current at call time, so a later filter change has
     * no effect on entries already built.
     */
    private boolean isFilteredOut(final ComparisonSource source) {
        if (!source.hasProperty(CSPropertyName.getInstance())) {
            // This should never happen since CSP name is fundamental to
            // comparison source and this source appears in a file comparison
            // collection.
            throw new IllegalStateException(
                "Comparison Source must have name property");
        }

        final String name =
            source.getPropertyValue(CSPropertyName.getInstance());

        return ListFilterUtils.isFilteredOut(name, fFilters.get());
    }

    /**
     * Update the report for an individual file.
     *
     * @param fileName Name of the file to update.
     * @param cm The value set as the contentsMatch attribute of the entry.
     * @param fragment An XML element containing all the data necessary to update
     *      	  report for a file containing not just a single file/folder entry but could
     *      	  include a sublist of the contents of a folder.
     */
    public synchronized void updateReport(final String fileName,
                                          final String cm,
                                          final Node fragment) {
        // Fragments arriving after a stop are dropped. Otherwise the fragment is deep-imported
        // into a new document under the report id, given its contentsMatch value, and only the
        // pair element is transformed. The HTML, the entry id and the remaining queue size go to
        // the updater.
        if (fStopped) {
            return;
        }

        final String id = ListComparisonUtilities.fileNameToId(fileName);
        try {
            final Document doc = XMLUtils.createDocument("FileListEditScriptFragment");
            doc.getDocumentElement().setAttribute("id", getReportID());
            final Element pairNode = (Element) doc.importNode(fragment, true);
            pairNode.setAttribute("contentsMatch", cm);
            doc.getDocumentElement().appendChild(pairNode);
            final Source docSource = XMLUtils.transformSourceFactory(pairNode);
            ListComparisonUtilities.debugSaveXML(doc);
            final String html = ListComparisonUtilities.doTransform(docSource);
            fReportUpdater.updateReport(html, id, fComparisonQueue.getQueueSize());
        } catch (Throwable e) {
            e.printStackTrace();
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * A foreground, determinate, reported task, titled with the COMPARE_SOURCES description.
     */
    private static ProgressTaskDefinition getProgressTaskDefinition() {
        return new DefinitionBuilder(ProgressStage.COMPARE_SOURCES.description())
                    .setBackground(false)
                    .setIndefinite(false)
                    .setReported(true)
                    .create();
    }

    /**
     * Thread.interrupted clears the flag while testing it; run restores the flag when it catches
     * the exception.
     */
    private static void checkInterrupt() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * Each stage's value is where its progress band starts and next() gives where it ends.
     * COMPLETED_SUCCESSFULLY overrides next() to return itself, so the default next() never
     * indexes past the last constant.
     */
    private static enum ProgressStage {

        GET_SOURCES(0.1, ResourceManager.format("listcomparison.Scanning")),
        COMPARE_SOURCES(0.2, ResourceManager.getString("listcomparison.Comparing")),
        GENERATE_XML(0.7),
        GENERATE_REPORT(0.8),
        SHOW_REPORT(0.9),
        COMPLETED_SUCCESSFULLY(1.0, "") {
            @Override public ProgressStage next() {
                return COMPLETED_SUCCESSFULLY;
            }
        };

        private final double fValue;
        private final String fDescription;

        /**
         * Stages without their own text share the localized generating-report description.
         */
        ProgressStage(final double value) {
            this(value, ResourceManager.getString("listcomparison.GeneratingReport"));
        }
        ProgressStage(final double value, final String description) {
            fValue = value;
            fDescription = description;
        }

        private double value() { return fValue; }
        private String description() { return fDescription; }
        public ProgressStage next() { return values()[ordinal()+1]; }
    }
}
