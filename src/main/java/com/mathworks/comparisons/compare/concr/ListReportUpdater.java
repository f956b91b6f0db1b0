/*
 * Takes one HTML table row and redraws it in the embedded browser as a script. updateReport splits
 * the row into its td cells, takes each cell's background colour and inner markup, escapes both
 * for JavaScript and builds one replace_table_cell call per cell with the cell's position, then a
 * setQueueLength call. doUpdate wraps the calls in one function that runs at once and hands it to
 * the browser. After reportClosed, updates are dropped, and nothing reopens the flag.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/*
 * Posts requests to update the dynamic report, sending these requests to the
 * associated embedded browser.
 *
 * It is notified of a closing browser by means of the call to
 * {@code reportClosed}.
 *
 * The table cells of an updated report row are converted into a JavaScript
 * function to update the DOM with.
 */

public class ListReportUpdater {
    /**
     * Atomic so that a close seen on one thread stops updates on any other.
     */
    private final AtomicBoolean fReportClosed;
    private final EmbeddedHTMLBrowser fEmbeddedBrowser;

    public ListReportUpdater(final EmbeddedHTMLBrowser embeddedBrowser) {
        fEmbeddedBrowser = embeddedBrowser;
        fReportClosed = new AtomicBoolean(false);
    }

    public void reportClosed() {
        fReportClosed.set(true);
    }

    public void updateReport(String argData, String argIndex) {
        // The flag is read before building the script, so an update racing with reportClosed may
        // still run once.
        if (!fReportClosed.get()) {
            String action =  constructReplaceTableCellsCommand(argIndex, argData);
            doUpdate(action);
        }
    }

    private static String constructReplaceTableCellsCommand(String aReportID, CharSequence aData) {
        final List<String> cells = extractTableCellsFromRow(aData);
        final StringBuilder inputArgs = new StringBuilder();
        for (int cellIdx = 0; cellIdx < cells.size(); cellIdx++) {
            final String cellData = cells.get(cellIdx);
            final String escapedCellColour = StringEscapeUtils.escapeJavaScript(extractColourFromCell(cellData));
            String cellContents = extractContentsFromCell(cellData);
            // Colons are turned into &#58; after JavaScript escaping.
            final String escapedCellContents = StringEscapeUtils.escapeJavaScript(cellContents).replace(":", "&#58;");
            // For example, cell 0 of row "3" with style="background:#fff" and contents a:b gives
            // replace_table_cell("3",0, "#fff","a&#58;b"); the row index is the first argument.
            inputArgs.append("replace_table_cell(" + "\"" + aReportID + "\"," + cellIdx + ", " + "\"" + escapedCellColour + "\",\"" + escapedCellContents + "\");");
        }
        inputArgs.append("setQueueLength();");
        return inputArgs.toString();
    }

    private static List<String> extractTableCellsFromRow(CharSequence aData) {
        // Lazy matching with DOTALL ends each cell at its first closing tag, even across line
        // breaks.
        final Matcher cellExtractor = Pattern.compile("<td(.*?)</td>", Pattern.DOTALL).matcher(aData);
        final List<String> matches = new ArrayList<String>();
        while (cellExtractor.find()) {
            matches.add(cellExtractor.group());
        }
        return matches;
    }

    private static String extractColourFromCell(CharSequence aData) {
        final Matcher colourExtractor = Pattern.compile("style=\"background:(.*?)\"").matcher(aData);
        // find() is not checked, so a cell with no background style makes group(1) throw
        // IllegalStateException.
        colourExtractor.find();
        return colourExtractor.group(1);
    }

    private static String extractContentsFromCell(CharSequence aData) {
        // [^>]+ needs at least one character after "<td", so a bare "<td>" cell has no match and
        // group(1) throws.
        final Matcher contentsExtractor = Pattern.compile("<td[^>]+>(.*?)</td>", Pattern.DOTALL).matcher(aData);
        contentsExtractor.find();
        return contentsExtractor.group(1);
    }

    private void doUpdate(String allCommands) {
        final String updateCommand = String.format("(function () { %s } ())", allCommands);
        fEmbeddedBrowser.executeScript(updateCommand);
    }
}
