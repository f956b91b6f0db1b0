/*
 * Static helpers shared by list comparison reports. A concurrent registry maps each report id to
 * its ListComparisonGenerator, and the public entry points (viewing a file, comparing a pair,
 * reading the collections, cancelling queued work) look the generator up by that id and throw if
 * the report is gone. Reports are turned into HTML by running an XSLT stylesheet over an XML edit
 * script with the Saxon transformer factory. That factory is placed in the process-wide factory
 * system property for the length of the call, and the old value is restored afterwards. When a
 * debug directory is set, each HTML result and edit script is also written to a temp file, and the
 * edit script is checked against a schema. File viewing and comparison run on threads in one
 * shared thread group and report problems back through the generator.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionUtilities;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.LocalConstants;
import com.mathworks.comparisons.util.MatlabRoot;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.html.HtmlCallbackProvider;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlwidgets.html.HTMLUtils;
import com.mathworks.xml.XMLUtils;
import com.mathworks.xml.XMLValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Utility class to help manipulating list comparison reports.
 */
public class ListComparisonUtilities {
    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private ListComparisonUtilities() {
    }

    /** Comparisons code-indexed by id.*/
    private static final Map<String, ListComparisonGenerator> COMPARISONS = new ConcurrentHashMap<String, ListComparisonGenerator>();

    /**
     * Adds comparison to the list of existing comparisons.
     *
     * @param obj comparison to add
     */
    static void addComparison(ListComparisonGenerator obj) {
        // A generator reporting an id that is already present replaces the earlier entry.
        final String id = obj.getReportID();
        COMPARISONS.put(id, obj);
    }

    /**
     * Removes comparison from the list of existing comparisons based on passed handle.
     * Used to remove comparison from the list of active comparisons when it is closed.
     *
     * @param obj comparison to remove
     */
    static void removeComparison(ListComparisonGenerator obj) {
        // Removal is by id, so whatever generator is currently registered under this id is
        // removed, even if it is a different object.
        final String id = obj.getReportID();
        COMPARISONS.remove(id);
    }

    /**
     * Returns comparison handle corresponding to the given comparison id.
     *
     * @param code comparison id
     * @return comparison handle
     */
    static ListComparisonGenerator getComparison(String code) {
        // Returns null for an unknown or already removed id; the public callers pass that result
        // to throwExceptionIfComparisonGeneratorIsNotFound.
        return COMPARISONS.get(code);
    }

    /**
     * List of active comparisons ids.
     *
     * @return list of comparisons ids
     */
    public static Collection<String> getComparisonCodes() {
        // The returned set is a live view of the concurrent map's keys, so it reflects later
        // additions and removals, and iterating it does not throw ConcurrentModificationException.
        return COMPARISONS.keySet();
    }

    /** Threads associated with multiple list comparisons */
    private static final ThreadGroup THREAD_GROUP = new ThreadGroup("ListComparisons");

    /**
     * Threads started by viewFile and compareFiles are created in this group.
     */
    public static ThreadGroup getThreadGroup() {
        return THREAD_GROUP;
    }

    /** XSLT file for java translation of XML edit script into HTML report. */
    private static final AtomicReference<String> STYLE_SHEET =
        new AtomicReference<>(LocalConstants.COMPARISONS_TOOLBOX_FOLDER +
                                     File.separator + "private" + File.separator + "listcomparison.xsl");

    /**
     * The current list comparison stylesheet.
     *
     * @return path to the stylesheet being used
     */
    public static String getStyleSheet() {
        // Defaults to listcomparison.xsl in the private folder of the comparisons toolbox folder
        // until setStyleSheet replaces it; debugSaveXML(Document) also derives its schema path
        // from this value.
        return STYLE_SHEET.get();
    }

    /**
     * Set the path to the stylesheet to use.
     * @param styleSheet path to the XSL stylesheet file
     */
    public static synchronized void setStyleSheet(final String styleSheet) {
        // Affects later doTransform(Source) and debugSaveXML(Document) calls; a transform already
        // running keeps the path it read.
        STYLE_SHEET.set(styleSheet);
    }

    /** Renderer used for unit testing. */
    private static HtmlCallbackProvider sTestRenderer = null;

    /**
     * Returns the renderer used for unit testing.
     *
     * @return HtmlCallbackProvider
     */
    public static HtmlCallbackProvider getTestRenderer() {
        // Only stored and returned here; it is set through setTestRenderer.
        return sTestRenderer;
    }

    public static void setTestRenderer(final HtmlCallbackProvider renderer) {
        sTestRenderer = renderer;
    }

    /** Directory to save edit scripts for debugging. */
    private static File sDebugDirectory = null;

    /**
     * A null argument turns debug output off; debugSaveHTML and debugSaveXML return at once while
     * the directory is null.
     */
    public static void setDebugDirectory(final String dir) {
        if (dir != null) {
            sDebugDirectory = new File(dir);
        } else {
            sDebugDirectory = null;
        }
    }

    public static File getDebugDirectory() {
        return sDebugDirectory;
    }

    /**
     * Save HTML output into a temporary file for examination.
     * @param html The HTML content to save
     */
    static void debugSaveHTML(final String html) {
        if (sDebugDirectory == null) {
            return;
        }
        FileWriter writer = null;

        try {
            // Each call writes a new file named diffreport_ plus a generated suffix and .html in
            // the debug directory, and deleteOnExit removes it when the JVM exits, so it exists
            // only while the process runs.
            final File htmlFile = File.createTempFile("diffreport_", ".html", sDebugDirectory);
            writer = new FileWriter(htmlFile);
            writer.write(html);

            System.out.println("HTML output saved in " + htmlFile.getAbsolutePath());
            htmlFile.deleteOnExit();
        } catch (Exception exception) {
            // Failures are printed rather than thrown, so a debug save does not make doTransform
            // fail.
            exception.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Save the edit script to an XML file for examination.
     * @param document The edit script
     */
    static void debugSaveXML(final Document document) {
        // The schema path is the stylesheet path with a trailing l changed to d, so the default
        // .../listcomparison.xsl becomes .../listcomparison.xsd; a path not ending in l is passed
        // through unchanged.
        debugSaveXML(document, getStyleSheet().replaceAll("l$", "d"));
    }

    /**
     * Synchronized because it changes the process-wide TransformerFactory system property;
     * doTransform holds the same class lock, so the two cannot overwrite each other's setting.
     */
    public static synchronized void debugSaveXML(final Document document, final String diffSchema) {
        if (sDebugDirectory == null) {
            return;
        }
        FileInputStream xmlStream = null;
        FileInputStream schemaStream = null;
        String oldFactory = null;
        final String factoryKey = "javax.xml.transform.TransformerFactory";

        try {
            // The previous value is remembered so that finally can restore it, or clear the
            // property if it was unset.
            oldFactory = System.getProperty(factoryKey);
            System.setProperty(factoryKey, "net.sf.saxon.TransformerFactoryImpl");
            final File xmlFile = File.createTempFile("editscript_", ".xml", sDebugDirectory);
            XMLUtils.serializeXML(document, new StreamResult(xmlFile));
            xmlFile.deleteOnExit();

            System.out.println("Edit script saved in " + xmlFile.getAbsolutePath());

            // The file just written is read back and validated against the schema; validation
            // errors are printed, not thrown.
            xmlStream = new FileInputStream(xmlFile);
            schemaStream = new FileInputStream(diffSchema);
            final XMLValidator.ValidationResults results =
                XMLValidator.validate(xmlStream, schemaStream);

            if (results.hasErrors()) {
                System.out.println(results.getErrorMessage());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (oldFactory == null) {
                System.clearProperty(factoryKey);
            } else {
                System.setProperty(factoryKey, oldFactory);
            }

            if (xmlStream != null) {
                try {
                    xmlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (schemaStream != null) {
                try {
                    schemaStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Do an XSLT transformation on the passed XML edit script to generate an HTML list
     * comparison report. Use the default XSL stylesheet.
     *
     * @param editScript the XML edit script.
     * @return the XSLT transformation result, an HTML report for display.
     * @throws Exception transformation exception
     */
    public static String doTransform(final Source editScript) throws Exception {
        // Uses the stylesheet that is current at the call, read once before the synchronized
        // overload runs.
        return doTransform(editScript, getStyleSheet());
    }

    /**
     * Do an XSLT transformation on the passed XML edit script to generate an HTML list
     * comparison report.
     *
     * @param editScript the XML edit script.
     * @param styleSheet the XSL stylesheet to use
     * @return the XSLT transformation result, an HTML report for display.
     * @throws Exception transformation exception
     */
    public static synchronized String doTransform(final Source editScript,
                                     final String styleSheet) throws Exception {
        String oldFactory = null;
        final String factoryKey = "javax.xml.transform.TransformerFactory";

        try {
            // TransformerFactory.newInstance consults this system property, so setting it here
            // makes the factory below a Saxon instance; the class lock stops concurrent transforms
            // from restoring the property while another one is still using it.
            oldFactory = System.getProperty(factoryKey);
            System.setProperty(factoryKey, "net.sf.saxon.TransformerFactoryImpl");
            final Source xslSource = XMLUtils.transformSourceFactory(styleSheet);
            final StringWriter writer = new StringWriter();
            final Result htmlResult = new StreamResult(writer);
            final TransformerFactory transFactory = TransformerFactory.newInstance();
            // The stylesheet is compiled anew on every call; nothing is cached between reports.
            final Transformer transformer = transFactory.newTemplates(xslSource).newTransformer();
            // The stylesheet receives the MATLAB root folder as a URL string in its matlabroot
            // parameter.
            transformer.setParameter("matlabroot",
                HTMLUtils.getURLStringFromFile(new File(MatlabRoot.get())));

            transformer.transform(editScript, htmlResult);

            final String html = writer.toString();
            // Writes a copy only when a debug directory is set.
            debugSaveHTML(html);

            return html;
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is passed to ExceptionUtils.rethrow; the finally
            // block restores the factory property in either case.
            ExceptionUtils.rethrow(throwable);
        } finally {
            if (oldFactory == null) {
                System.clearProperty(factoryKey);
            } else {
                System.setProperty(factoryKey, oldFactory);
            }
        }

        return null;
    }

    /** View left or right file in MATLAB with given file name. */
    public static void viewFile(final String comparisonCode,
                                final String side, final String fileName) {
        // All the work runs on a daemon thread in the shared group, so the caller returns at once.
        // An IllegalArgumentException for a closed report or a bad side is thrown on that thread,
        // not to the caller.
        final Thread thread = new Thread(getThreadGroup(), new Runnable() {
            public void run() {
                final ListComparisonGenerator comparisonGenerator =
                    getComparison(comparisonCode);
                ListComparisonUtilities.throwExceptionIfComparisonGeneratorIsNotFound(comparisonGenerator, comparisonCode);
                final ComparisonCollection collection;
                // Side must be exactly "left" or "right"; matching is case-sensitive, and a null
                // side throws NullPointerException here.
                if (side.equals("left")) {
                    collection = comparisonGenerator.getLeftCollection();
                } else if (side.equals("right")) {
                    collection = comparisonGenerator.getRightCollection();
                } else {
                    throw new IllegalArgumentException(
                    "Side must be \"left\" or \"right\""
                    );
                }
                final ComparisonSource source = ComparisonCollectionUtilities.getSourceByName(collection, fileName);
                // A name missing from the chosen collection is reported to the user through the
                // generator rather than thrown.
                if (source == null) {
                    reportFileNotFoundError(comparisonGenerator, fileName);
                    return;
                }

                final String location;

                try {
                    final File file = source.getPropertyValue(CSPropertyReadableLocation.getInstance());
                    // A source with no readable location gives nothing to open, so the request is
                    // dropped silently.
                    if (file == null) {
                        return;
                    }
                    location = file.getAbsolutePath();
                } catch (RuntimeException e) {
                    comparisonGenerator.reportError(e.getMessage());
                    return;
                }

                // Asks MATLAB to run uiopen on the absolute path with 1 as the second argument and
                // no outputs; the listener ignores the completion event, so the outcome is not
                // checked.
                new Matlab().feval("uiopen", new Object[] { location, 1 }, 0, new MatlabListener() {
                    public void matlabEvent(MatlabEvent event) {
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Compare files with given comparison ID and file name. */
    public static void compareFiles(final String comparisonCode, final String fileName) {
        // The lookup and source resolution happen on the calling thread, so a closed report throws
        // to the caller, while missing files and comparison failures are reported from the worker
        // thread.
        final ListComparisonGenerator comparisonGenerator = getComparison(comparisonCode);
        ListComparisonUtilities.throwExceptionIfComparisonGeneratorIsNotFound(comparisonGenerator, comparisonCode);

        final ComparisonCollection leftCollection = comparisonGenerator.getLeftCollection();
        final ComparisonCollection rightCollection = comparisonGenerator.getRightCollection();
        final ComparisonSource left = ComparisonCollectionUtilities.getSourceByName(leftCollection, fileName);
        final ComparisonSource right = ComparisonCollectionUtilities.getSourceByName(rightCollection, fileName);

        new Thread(getThreadGroup(), new Runnable() {
            public void run() {
                // Both sides need a source of that name; if either is missing, the file name is
                // reported, not a path.
                if (left == null || right == null) {
                    reportFileNotFoundError(comparisonGenerator, fileName);
                    return;
                }

                try {
                    // A source that has a readable location must point at an existing file, with
                    // left checked before right; sources without that property skip the check.
                    if (left.hasProperty(CSPropertyReadableLocation.getInstance())) {
                        final File leftFile = left.getPropertyValue(CSPropertyReadableLocation.getInstance());
                        if (!leftFile.exists()) {
                            reportFileNotFoundError(comparisonGenerator, leftFile.getAbsolutePath());
                            return;
                        }
                    }
                    if (right.hasProperty(CSPropertyReadableLocation.getInstance())) {
                        final File rightFile = right.getPropertyValue(CSPropertyReadableLocation.getInstance());
                        if (!rightFile.exists()) {
                            reportFileNotFoundError(comparisonGenerator, rightFile.getAbsolutePath());
                            return;
                        }
                    }

                    com.mathworks.comparisons.main.ComparisonUtilities.startComparison(left, right, true);
                } catch (RuntimeException e) {
                    // RuntimeExceptions from starting the comparison go to reportError, which
                    // prefers a file-not-found message over the exception text.
                    reportError(comparisonGenerator, left, right, e);
                }
            }
        }).start();
    }

    /**
     * Formats the localized listcomparison.fileNotFound message with the given name or path and
     * shows it through the generator.
     */
    private static void reportFileNotFoundError(ListComparisonGenerator comparisonGenerator, String file) {
        comparisonGenerator.reportError(ResourceManager.format("listcomparison.fileNotFound", file));
    }

    private static void reportError(ListComparisonGenerator comparisonGenerator,
                                    ComparisonSource left,
                                    ComparisonSource right,
                                    RuntimeException originalException) {
        // Checks again after a failure. A right file, then a left file, that no longer exists is
        // reported as not found; if probing a side throws, that exception's message is reported
        // instead. The original exception's message is shown only when both files exist or have no
        // location.
        try {
            final CSPropertyReadableLocation key = CSPropertyReadableLocation.getInstance();
            if (right.hasProperty(key)) {
                final File rightFile = right.getPropertyValue(key);
                if (!rightFile.exists()) {
                    reportFileNotFoundError(comparisonGenerator, rightFile.getAbsolutePath());
                    return;
                }
            }
        } catch (RuntimeException e2) {
            comparisonGenerator.reportError(e2.getMessage());
            return;
        }

        try {
            final CSPropertyReadableLocation key = CSPropertyReadableLocation.getInstance();
            if (left.hasProperty(key)) {
                final File leftFile = left.getPropertyValue(key);
                if (!leftFile.exists()) {
                    reportFileNotFoundError(comparisonGenerator, leftFile.getAbsolutePath());
                    return;
                }
            }
        } catch (RuntimeException eRuntime) {
            comparisonGenerator.reportError(eRuntime.getMessage());
            return;
        }

        comparisonGenerator.reportError(originalException.getMessage());
    }

    /**
     * Both collection getters throw IllegalArgumentException once the report is closed, as do
     * skipAsync and cancelAsync.
     */
    public static ComparisonCollection getLeftCollectionForReport(final String comparisonCode) {
        final ListComparisonGenerator comparisonGenerator = getComparison(comparisonCode);
        ListComparisonUtilities.throwExceptionIfComparisonGeneratorIsNotFound(comparisonGenerator, comparisonCode);
        return comparisonGenerator.getLeftCollection();
    }

    public static ComparisonCollection getRightCollectionForReport(final String comparisonCode) {
        final ListComparisonGenerator comparisonGenerator = getComparison(comparisonCode);
        ListComparisonUtilities.throwExceptionIfComparisonGeneratorIsNotFound(comparisonGenerator, comparisonCode);
        return comparisonGenerator.getRightCollection();
    }

    public static void skipAsync(String comparisonCode) {
        final ListComparisonGenerator comparisonGenerator = getComparison(comparisonCode);
        ListComparisonUtilities.throwExceptionIfComparisonGeneratorIsNotFound(comparisonGenerator, comparisonCode);
        // Asks the generator's queue to cancel its current task; cancelAsync asks it to cancel all
        // of them.
        comparisonGenerator.getQueue().cancelCurrent();
    }

    public static void cancelAsync(String comparisonCode) {
        final ListComparisonGenerator comparisonGenerator = getComparison(comparisonCode);
        ListComparisonUtilities.throwExceptionIfComparisonGeneratorIsNotFound(comparisonGenerator, comparisonCode);
        comparisonGenerator.getQueue().cancelAll();
    }

    private static void throwExceptionIfComparisonGeneratorIsNotFound(final ListComparisonGenerator comparisonGenerator,
                                                                      final String comparisonCode) {
        // Shared guard: a null generator means the id was never registered or the report was
        // removed, and the message names that id.
        if (comparisonGenerator == null) {
            throw new IllegalArgumentException("Report " + comparisonCode + " has been closed");
        }
    }

    /** Return hash code of fileName */
    public static String fileNameToId(String fileName) {
        // The id is the decimal String.hashCode of the name, for example "a" gives "97". It can be
        // negative, different names can share an id, and a null name throws NullPointerException.
        return Integer.toString(fileName.hashCode());
    }
}
