package com.mathworks.comparisons.compare;

import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.jx.JxEmbeddedBrowser;
import com.mathworks.comparisons.decorator.htmlreport.event.BrowserStatus;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.util.HTMLUtils;
import com.mathworks.comparisons.util.LocalIOUtils;
import com.mathworks.comparisons.util.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * A {@link com.mathworks.comparisons.compare.Comparison} whose result is displayed as HTML. On dispose it disposes the
 * {@link com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator} and deletes the temporary html files.
 * It waits for the <code>BrowserStatus.READY</code> event to enable the controls.
 */
public abstract class CompareInMatlabGenerateHTML extends CompareInMatlab<String> {

    /**
     * The report file name starts with this prefix, and the suffix makes it a .html file.
     */
    private static final String COMPARISON_REPORT_PREFIX = "matlab_comparison_report_";
    private static final String COMPARISON_REPORT_SUFFIX = ".html";

    /**
     * Created lazily by getDecorator and cleared by dispose. While it is null,
     * displayComparisonResult drops results and handle only prints the stack trace.
     */
    private volatile HTMLReportDecorator fHTMLReportDecorator = null;
    /**
     * Copy-on-write lets deleteExistingTempFiles iterate over a snapshot while
     * displayComparisonResult adds files. A file added during deletion is not in that snapshot, so
     * it stays for the next dispose.
     */
    private final Collection<File> fTempFiles = new CopyOnWriteArrayList<File>();
    /**
     * Built once per decorator and reused, so every later display subscribes the same handler
     * instance until dispose clears it.
     */
    private volatile EventHandler<BrowserStatus> fEnableControlsOnReady = null;

    protected CompareInMatlabGenerateHTML(final ComparisonData comparisonData,
                      final String comparisonDescription,
                      final int options) {
        super(comparisonData, comparisonDescription, options);
    }

    @Override
    public ReportCustomization getDecorator() {
        if (fHTMLReportDecorator == null) {
            fHTMLReportDecorator = createDefaultDecorator();
        }
        return fHTMLReportDecorator;
    }

    /**
     * Disposes the HTML report decorator and deletes the temporary files.
     */
    @Override
    public void dispose() {
        // Calling dispose again is harmless: the second call only deletes any remaining temp
        // files.
        if (fHTMLReportDecorator != null) {
            fHTMLReportDecorator.dispose();
            fHTMLReportDecorator = null;
            fEnableControlsOnReady = null;
        }
        deleteExistingTempFiles();
    }

    @Override
    protected void displayComparisonResult(final Object result) throws IOException {
        // With assertions disabled, a result that is not a String fails at the cast below.
        assert result instanceof String;

        // Bail out if the report decorator or HTML browser is not available.
        if (fHTMLReportDecorator == null) {
            return;
        }
        EmbeddedHTMLBrowser htmlBrowser = fHTMLReportDecorator.getHTMLBrowser();
        if (htmlBrowser == null) {
            return;
        }

        final String lContent = (String)result;

        // An empty report clears the browser instead of loading a file. No temp file is created
        // and no ready handler is subscribed. Both branches assume the browser is a
        // JxEmbeddedBrowser.
        if (lContent.isEmpty()) {
            // Empty result: clear the browser content.
            ((JxEmbeddedBrowser)htmlBrowser).getHtmlComponent().setHtmlText("");
        } else {
            // Write the string to a temporary file and then present this to the user
            final File lFile = LocalIOUtils.createTempFile(COMPARISON_REPORT_PREFIX, COMPARISON_REPORT_SUFFIX);
            writeContentsToFile(lFile, lContent);
            fTempFiles.add(lFile);

            // Enable controls once the browser reports that it is ready
            if (null == fEnableControlsOnReady) {
                fEnableControlsOnReady = new EnableControlsWhenReady(fHTMLReportDecorator);
            }
            // Subscribe before setting the location, so the READY status caused by loading the
            // file is not missed.
            fHTMLReportDecorator.getHTMLBrowser().subscribe(BrowserStatus.class, fEnableControlsOnReady);


            ((JxEmbeddedBrowser)fHTMLReportDecorator.getHTMLBrowser()).getHtmlComponent().setCurrentLocation(lFile.toURI().toString());
        }
    }

    @Override
    protected void handle(final Exception e, final boolean stripStackTrace) {
        final HTMLReportDecorator lDecorator = fHTMLReportDecorator;
        if (lDecorator != null) {
            String lMessage = e.getMessage();
            if (lMessage == null) {
                lMessage = e.toString();
            }
            if (stripStackTrace) {
                // Keeps only the text before the first "at com.mathworks." line. An index of 0
                // keeps the whole message, so a message that starts with a frame is never emptied.
                int lCutoffIndex = lMessage.indexOf("at com.mathworks.");
                if (lCutoffIndex > 0) {
                    lMessage = lMessage.substring(0, lCutoffIndex);
                }
            }

            // Escape first and add the <br/> tags afterwards, so the tags themselves are not
            // escaped.
            final String lEscapedCause = StringEscapeUtils.escapeHtml(lMessage).replace("\n", "<br/>");
            final String lEscapedTitle = StringEscapeUtils.escapeHtml(ResourceManager.getString("exception.comparisonfailed"));
            final String lHTMLError = HTMLUtils.wrapInHTML(lEscapedTitle, lEscapedCause);

            // The error is shown on the Swing event thread, whichever thread reported the failure.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    lDecorator.reportError(lHTMLError);
                }
            });
        } else {
            e.printStackTrace();
        }
    }

    /**
     * This stub needs to be implemented by each of the HTML specific concrete implementations of this abstract class.
     * @return the decorator used to display the HTML report
     */
    protected abstract HTMLReportDecorator createDefaultDecorator();

    /**
     * Clean up the temporary files created in the comparison. If there are no files to delete, this is a no-op.
     */
    private void deleteExistingTempFiles() {
        // Files are removed only after the loop. The result of delete is ignored, so a file that
        // cannot be deleted is still dropped from tracking.
        final Collection<File> lDeleted = new ArrayList<File>();
        for (File lTempFile : fTempFiles) {
            //noinspection ResultOfMethodCallIgnored
            lTempFile.delete();
            lDeleted.add(lTempFile);
        }
        fTempFiles.removeAll(lDeleted);
    }

    /**
     * Appends a string to a file in chunks of 100000 characters.
     *
     * @throws java.io.IOException if writing fails or runs out of memory
     */
    private static void writeContentsToFile(final File aFile, final String aContents) throws IOException {
        boolean complete = false;
        // The chunk size counts characters, not bytes. For example, 250000 characters are appended
        // as 100000, 100000 and 50000.
        final int lNumBytesToWrite = 100000;

        int offset = 0;
        final int length = aContents.length();

        while (!complete) {
            final String lNextString = aContents.substring(offset,  Math.min(offset + lNumBytesToWrite, length));

            try {
                // Each chunk is appended, so the file must start empty, as the newly created temp
                // file does.
                FileUtils.writeStringToFile(aFile, lNextString, Charset.forName("UTF-8"), true);
            } catch (OutOfMemoryError aError) {
                // Running out of memory becomes a checked IOException for the caller.
                throw new IOException(aError);
            }

            offset += lNumBytesToWrite;
            complete = (offset >= length);
        }
    }

    /**
     * Enables the report controls on the Swing thread each time the browser reports READY. Other
     * statuses are ignored.
     */
    private static class EnableControlsWhenReady implements EventHandler<BrowserStatus> {

        private final HTMLReportDecorator fReportDecorator;

        private EnableControlsWhenReady(final HTMLReportDecorator aDecorator) {
            fReportDecorator = aDecorator;
        }

        public void handle(final BrowserStatus aStatus) {
            if (BrowserStatus.READY.equals(aStatus)) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fReportDecorator.enableControls();
                    }
                });
            }
        }
    }
}
