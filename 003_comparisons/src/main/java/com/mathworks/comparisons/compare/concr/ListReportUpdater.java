/*
 * Sends per-row updates to an HTML comparison report as JavaScript, holding them until the page is
 * ready. updateReport turns a row's transformed HTML into calls that replace each table cell and
 * set the queue length. If the page has already confirmed its page id, the script goes straight to
 * the event dispatch thread; otherwise it is held in fScript and a polling thread is started.
 * Scripts that arrive while that thread runs are appended to the pending text, and when the page
 * reports the expected id the whole batch is sent at once. Once reportClosed has been called, no
 * later script reaches the page.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.html.HtmlCallbackProvider;
import com.mathworks.html.HtmlDataListener;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Updates comparison report.
 */
public class ListReportUpdater {
    /**
     * Pending JavaScript and the thread waiting to deliver it; while fThread is non-null, new
     * updates are appended to fScript instead of being sent.
     */
    private volatile String fScript;
    private volatile Thread fThread;

    /**
     * Report is ready for JavaScript updates.
     * */
    private final AtomicBoolean fReportReady;

    /**
     * Report has been closed.
     */
    private final AtomicBoolean fReportClosed;

    /**
     * ID of associated comparison.
     */
    private final String fReportID;

    /**
     * Associated report.
     */
    private final HtmlCallbackProvider fReport;

    /**
     * Logger for reporting errors
     */
    private final Logger fLogger;

    /**
     * Folder named in the error message shown when the page never becomes ready.
     */
    private final File fTempDir;

    public ListReportUpdater(HtmlCallbackProvider report,
                             String reportID,
                             Logger logger,
                             File tempDir) {
        fReport = report;
        fReportReady = new AtomicBoolean(false);
        fReportClosed = new AtomicBoolean(false);
        fReportID = reportID;
        fLogger = logger;
        fTempDir = tempDir;
    }

    /**
     * Set flag to indicate that the report has been closed, so that no further JavaScript
     * updates are sent to it.
     */
    public void reportClosed() {
        fReportClosed.set(true);
    }

    /**
     * Synchronized with executePendingScript, so an update is either appended before the pending
     * batch is taken or sent on its own afterwards; startWaitThread runs inside this lock, so
     * fThread is set before another update can check it.
     */
    public synchronized void updateReport(String rowContentHTML, String rowId, int queueLength) {
        final String updateScript = constructReplaceTableCellsCommand(rowId, rowContentHTML, queueLength);
        if (fThread != null) {
            assert fScript != null;
            // Scripts are joined with newlines and the batch runs as one script, in arrival order.
            fScript += '\n' + updateScript;
        } else {
            if (fReportReady.get()) {
                doUpdate(updateScript);
            } else {
                fScript = updateScript;
                startWaitThread();
            }
        }
    }

    /**
     * Constructs the JavaScript that replaces the table cells of a row
     * @param rowNumber Row ID
     * @param rowData HTML input
     * @return JavaScript command
     */
    private static String constructReplaceTableCellsCommand(final String rowNumber,
                                                            final CharSequence rowData,
                                                            final int queueLength) {
        // Parse out the HTML for the table cells in this row from the HTML returned by the transform
        final List<String> cellsHTMLList = extractTableCellsFromRow(rowData);
        // For row id r1, queue length 3 and a row holding <td style="background:#fff">a:b</td>,
        // this builds (function(){replace_table_cell("r1",0,
        // "#fff","a&#58;b");setQueueLength(3);})(); the column index is the cell's position in the
        // row.
        final StringBuilder builder = new StringBuilder();
        builder.append("(function(){");

        for (int iCol = 0; iCol < cellsHTMLList.size(); iCol++) {
            final String cellHTML = cellsHTMLList.get(iCol);
            final String color = StringEscapeUtils.escapeJavaScript(extractColourFromCell(cellHTML));
            // Contents are first escaped for a JavaScript string literal, and then every colon is
            // replaced by its numeric character reference &#58;.
            final String html = StringEscapeUtils.escapeJavaScript(extractContentsFromCell(cellHTML)).replace(":", "&#58;");
            builder.append("replace_table_cell(\"" + rowNumber + "\"," + iCol + ", \"" + color + "\",\"" + html + "\");");
        }
        // Update the queue length shown in the report.
        builder.append("setQueueLength(" + queueLength + ");");
        builder.append("})();");
        return builder.toString();
    }

    private static List<String> extractTableCellsFromRow(final CharSequence row) {
        // The pattern is non-greedy with DOTALL, so each match runs from <td to the nearest </td>,
        // even across line breaks. A row with no cells gives an empty list, and the script then
        // only sets the queue length.
        final Pattern cellPattern = Pattern.compile("<td(.*?)</td>", Pattern.DOTALL);
        final Matcher cellMatcher = cellPattern.matcher(row);
        final List<String> result = new ArrayList<>();
        while (cellMatcher.find()) {
            result.add(cellMatcher.group());
        }
        return result;
    }

    private static String extractColourFromCell(final CharSequence cell) {
        final Pattern colorPattern = Pattern.compile("style=\"background:(.*?)\"");
        final Matcher matcher = colorPattern.matcher(cell);
        // A cell without a style="background:..." attribute makes find fail and group throw
        // IllegalStateException, which propagates out of updateReport.
        matcher.find();
        return matcher.group(1);
    }

    private static String extractContentsFromCell(final CharSequence cell) {
        // Requires at least one character between <td and >, so the cell must carry attributes,
        // which the colour lookup already demands.
        final Pattern contentPattern = Pattern.compile("<td[^>]+>(.*?)</td>", Pattern.DOTALL);
        final Matcher contentMatcher = contentPattern.matcher(cell);
        contentMatcher.find();
        return contentMatcher.group(1);
    }

    private void doUpdate(final String script) {
        // Scripts run on the event dispatch thread, and the closed flag is read there, so updates
        // already posted when the report closes are dropped.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Only execute JavaScript on HTML reports that are still open.
                if (fReportClosed.get()) {
                    return;
                }

                fReport.executeScript(script);
            }
        });
    }

    private boolean isReportReady() {
        if (fReportReady.get()) {
            return true;
        }

        try {
            // Asks the page to evaluate pageid and waits up to 200 ms for the answer, but only if
            // the renderer is initialized; otherwise it compares whatever has arrived so far. The
            // page counts as ready only when the returned id equals this report's id, and that
            // result is cached in fReportReady.
            final CountDownLatch latch = new CountDownLatch(1);
            final StringBuilder pageId = new StringBuilder(0);
            fReport.executeScript("pageid", new HtmlDataListener<String>() {
                public void dataRetrieved(String pid) {
                    pageId.append(pid);
                    latch.countDown();
                }
            });
            if (fReport.isInitialized()) {
                // Never do this on the EDT, which will result in a deadlock.
                latch.await(200L, TimeUnit.MILLISECONDS);
            }
            if (pageId.toString().equals(fReportID)) {
                fReportReady.set(true);
                return true;
            }
            return false;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private synchronized void executePendingScript() {
        // Takes and clears the batch and the thread under the lock, so updates that arrive after
        // this are sent directly.
        final String script = fScript;
        fScript = null;
        fThread = null;
        doUpdate(script);
    }

    private static final int POLL_INTERVAL_MS = 200;
    /**
     * Up to 2000 polls spaced 200 ms apart: that is at least 400 seconds, and up to about 800 when
     * every readiness check also waits its full 200 ms, before giving up.
     */
    private static final int MAX_COUNT = 2000;

    /**
     * Called from updateReport while it holds the lock; the loop stops on readiness, closure,
     * interruption or after MAX_COUNT polls.
     */
    @ThreadCheck(access = NotEDT.class)
    private void startWaitThread() {
        final Runnable runnable = new Runnable() {
            public void run() {
                int count = 0;
                while (count < MAX_COUNT) {
                    fReportReady.set(isReportReady());
                    if (fReportReady.get()) {
                        executePendingScript();
                        return;
                    }
                    if (fReportClosed.get()) {
                        // Closing stops polling but leaves fScript in place; the next update that
                        // finds no thread running overwrites it.
                        fThread = null;
                        return;
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                        count++;
                    } catch (InterruptedException e) {
                        fLogger.log(Level.WARNING, e);
                        return;
                    }
                }

                // Fall-through case -- log warning and report error.
                synchronized (ListReportUpdater.this) {
                    // Giving up discards the whole pending batch, logs a warning and shows the
                    // generic error naming the ComparisonLog*.log files in the temp folder.
                    fScript = null;
                    fThread = null;
                }
                fLogger.log(Level.WARNING, "Page not ready to receive Javascript updates");
                SwingExceptionHandler.handle(ResourceManager.format("generic.error",
                                                                    fTempDir.getAbsolutePath()
                                                                    + File.separator
                                                                    + "ComparisonLog"
                                                                    + "*.log"));
            }
        };

        fThread = new Thread(runnable);
        fThread.start();
    }
}
