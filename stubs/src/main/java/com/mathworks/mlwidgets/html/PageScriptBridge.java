// Stand-in for the script side of a report page shown in MJHtmlPanel: answers the page's message channels without running scripts.
package com.mathworks.mlwidgets.html;

import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A report page loaded from a URL with "reportID=N" talks on channels "/comparisons/N/&lt;name&gt;/&lt;0 to the
 * page, 1 from it&gt;". This bridge reports the page status ("status": ready or error) after each load, and for
 * each script sent on "execute" answers every "var uuid" it names on "executeScript", with an empty result unless a
 * text comparison page's state answers it.
 * Scripts are not run, except the page functions the stand-in does itself: window.location.replace('url')
 * loads the url, print() prints the page, saveAs("path") writes the page's HTML to the path (a failure is
 * answered as the script's error), and the folder report's replace_table_cell(id, index, colour, contents)
 * puts that cell of the row with that id in place and setQueueLength() sets the pending count (the element
 * "queuelength") to the number of cells still pending (holding a span of class "pending").
 * <p>A text comparison page gets a {@link TextPageState} at each load, which does the page's text functions and clicks.
 */
final class PageScriptBridge implements Subscriber {
    private static final Pattern REPORT_ID = Pattern.compile("[?&]reportID=(\\d+)");
    private static final Pattern UUID = Pattern.compile("var uuid = \"([^\"]+)\"");
    private static final Pattern NAVIGATE = Pattern.compile("window\\.location\\.replace\\('([^']*)'\\)");
    private static final Pattern SAVE_AS = Pattern.compile("saveAs\\(\"((?:[^\"\\\\]|\\\\.)*)\"\\)");
    private static final Pattern PRINT = Pattern.compile("(^|[^\\w.])print\\(\\)");
    private static final String JS_TEXT = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    private static final Pattern REPLACE_CELL = Pattern.compile(
            "replace_table_cell\\(" + JS_TEXT + ",\\s*(\\d+),\\s*" + JS_TEXT + ",\\s*" + JS_TEXT + "\\)");
    private static final Pattern QUEUE_LENGTH = Pattern.compile("setQueueLength\\(\\)");

    private final MessageService fService = MessageServiceFactory.getMessageService();
    private final int fReportId;
    private final MJHtmlPanel fPage;
    private volatile TextPageState fTextPage;

    private PageScriptBridge(int reportId, MJHtmlPanel page) {
        fReportId = reportId;
        fPage = page;
        fService.subscribe(channel("execute", 0), this);
        page.addRequestHandler(request -> {
            TextPageState textPage = fTextPage;
            return textPage != null && textPage.click(request.getUrl());
        });
    }

    /** Returns null when the URL names no report. */
    static PageScriptBridge forUrl(String url, MJHtmlPanel page) {
        Matcher m = REPORT_ID.matcher(url);
        return m.find() ? new PageScriptBridge(Integer.parseInt(m.group(1)), page) : null;
    }

    void pageLoaded(boolean loaded) {
        fTextPage = loaded ? TextPageState.forPage(fPage, (name, data) -> fService.publish(channel(name, 1), data)) : null;
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("Status", loaded ? "ready" : "error");
        fService.publish(channel("status", 1), status);
    }

    void close() {
        fService.unsubscribe(channel("execute", 0), this);
    }

    @Override
    public void handle(Message message) {
        run(String.valueOf(message.getData()));
    }

    /** Does what the page does with a script it receives. */
    void run(String script) {
        String error = null;
        Matcher navigate = NAVIGATE.matcher(script);
        if (navigate.find()) {
            String url = navigate.group(1);
            SwingUtilities.invokeLater(() -> pageLoaded(fPage.loadPage(url)));
        }
        if (PRINT.matcher(script).find()) {
            SwingUtilities.invokeLater(fPage::printPage);
        }
        Matcher cell = REPLACE_CELL.matcher(script);
        while (cell.find()) {
            String id = StringEscapeUtils.unescapeJavaScript(cell.group(1));
            int index = Integer.parseInt(cell.group(2));
            String html = "<td style=\"background:" + StringEscapeUtils.unescapeJavaScript(cell.group(3)) + "\">"
                    + StringEscapeUtils.unescapeJavaScript(cell.group(4)) + "</td>";
            SwingUtilities.invokeLater(() -> replaceTableCell(id, index, html));
        }
        if (QUEUE_LENGTH.matcher(script).find()) {
            SwingUtilities.invokeLater(this::setQueueLength);
        }
        Matcher save = SAVE_AS.matcher(script);
        if (save.find()) {
            error = saveAs(StringEscapeUtils.unescapeJava(save.group(1)));
        }
        TextPageState textPage = fTextPage;
        String result = textPage == null ? "" : textPage.run(script);
        Matcher uuid = UUID.matcher(script);
        while (uuid.find()) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("uuid", uuid.group(1));
            reply.put(error == null ? "result" : "error", error == null ? result : error);
            fService.publish(channel("executeScript", 1), reply);
        }
    }

    private void replaceTableCell(String id, int index, String html) {
        HTMLDocument document = (HTMLDocument) fPage.getRenderer().getDocument();
        Element row = document.getElement(id);
        if (row != null && index < row.getElementCount()) {
            try {
                document.setOuterHTML(row.getElement(index), html);
            } catch (BadLocationException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void setQueueLength() {
        HTMLDocument document = (HTMLDocument) fPage.getRenderer().getDocument();
        Set<Element> pendingCells = new HashSet<>();
        ElementIterator elements = new ElementIterator(document);
        for (Element element = elements.first(); element != null; element = elements.next()) {
            Object span = element.getAttributes().getAttribute(HTML.Tag.SPAN);
            if (element.isLeaf() && span instanceof AttributeSet
                    && String.valueOf(((AttributeSet) span).getAttribute(HTML.Attribute.CLASS)).contains("pending")) {
                Element cell = element;
                while (cell != null && cell.getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.TD) {
                    cell = cell.getParentElement();
                }
                pendingCells.add(cell);
            }
        }
        Element count = document.getElement("queuelength");
        if (count != null) {
            try {
                document.replace(count.getStartOffset(), count.getEndOffset() - count.getStartOffset(),
                        String.valueOf(pendingCells.size()), count.getAttributes());
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private String saveAs(String path) {
        AtomicReference<String> html = new AtomicReference<>();
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                html.set(fPage.getHtmlText());
            } else {
                SwingUtilities.invokeAndWait(() -> html.set(fPage.getHtmlText()));
            }
            Files.write(Paths.get(path), html.get().getBytes(StandardCharsets.UTF_8));
            return null;
        } catch (IOException | RuntimeException | java.lang.reflect.InvocationTargetException e) {
            return "Cannot save " + path + ": " + e.getMessage();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "Interrupted";
        }
    }

    private String channel(String name, int direction) {
        return MessageFormat.format("/comparisons/{0}/{1}/{2}", String.valueOf(fReportId), name, direction);
    }
}
