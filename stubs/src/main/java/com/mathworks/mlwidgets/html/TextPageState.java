// Stand-in for the script of the host engine's text comparison page (textdiff, see the engine stand-in's TextDiffPage):
// per page it keeps the differences, the selected one, the right text as merged and the merge undo/redo stacks,
// answers the report's calls, draws the page again after a change and publishes the page's events.
package com.mathworks.mlwidgets.html;

import com.google.gson.Gson;
import com.mathworks.mvm.exec.TextDiffPage;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The page's functions: window.NUM_DIFFS (the count, as text), goNext(), goPrevious(), clearRedoStack(), merge() (the
 * selected difference's left lines in place of its right lines), undo(), redo() and getFileNodeTextById('rightText')
 * (the right text as merged). Events, on the page's channels: "selectionchanged" {CurrentSelection, Merged} when a
 * difference is selected (goNext, goPrevious or a click on it), "mergefinished" {Undos, Redos, NumDifferences (not
 * merged), SelectedDiffMerged} after merge, undo and redo, and "openfile" {Side, Line} on a click on a line number.
 */
final class TextPageState {
    private static final Pattern DATA = Pattern.compile(
            "<script id=\"" + TextDiffPage.DATA_ID + "\" type=\"application/json\">(.*?)</script>", Pattern.DOTALL);
    private static final Pattern CALL = Pattern.compile(
            "(?<![\\w.])(goNext|goPrevious|clearRedoStack|merge|undo|redo)\\(\\)|getFileNodeTextById\\('(\\w+)'\\)|window\\.NUM_DIFFS");
    private static final Pattern CLICK = Pattern.compile("#(diff|left|right)(\\d+)$");

    private final MJHtmlPanel fPage;
    private final String fLocation;
    private final BiConsumer<String, Object> fPublish;
    private final TextDiffPage.Data fData;
    private final Set<Integer> fMerged = new HashSet<>();
    private final Deque<Integer> fUndos = new ArrayDeque<>();
    private final Deque<Integer> fRedos = new ArrayDeque<>();
    private int fSelected = -1;

    private TextPageState(MJHtmlPanel page, String location, BiConsumer<String, Object> publish, TextDiffPage.Data data) {
        fPage = page;
        fLocation = location;
        fPublish = publish;
        fData = data;
    }

    /** The state of the page just loaded, or null if it is no text comparison page; publish(name, data) sends an event. */
    static TextPageState forPage(MJHtmlPanel page, BiConsumer<String, Object> publish) {
        final String location = page.getCurrentLocation();
        try (InputStream in = new URL(location).openStream()) {
            final Matcher data = DATA.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return data.find() ? new TextPageState(page, location, publish, new Gson().fromJson(data.group(1), TextDiffPage.Data.class)) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Makes the script's calls in turn; answers the value of the last call that has one, else an empty result. */
    synchronized String run(String script) {
        String result = "";
        final int count = fData.differences.length;
        final Matcher call = CALL.matcher(script);
        while (call.find()) {
            if (call.group(1) == null) {
                result = call.group(2) == null ? String.valueOf(count) : "rightText".equals(call.group(2)) ? rightText() : result;
            } else if (call.group(1).equals("goNext") && count > 0) {
                select(Math.min(fSelected + 1, count - 1), true);
            } else if (call.group(1).equals("goPrevious") && count > 0) {
                select(Math.max(fSelected - 1, 0), true);
            } else if (call.group(1).equals("clearRedoStack")) {
                fRedos.clear();
            } else if (call.group(1).equals("merge")) {
                if (fSelected >= 0 && fMerged.add(fSelected)) {
                    fUndos.push(fSelected);
                }
                mergeFinished();
            } else if (call.group(1).equals("undo") || call.group(1).equals("redo")) {
                final boolean undo = call.group(1).equals("undo");
                final Deque<Integer> from = undo ? fUndos : fRedos;
                if (!from.isEmpty()) {
                    final int difference = from.pop();
                    (undo ? fRedos : fUndos).push(difference);
                    if (undo) {
                        fMerged.remove(difference);
                    } else {
                        fMerged.add(difference);
                    }
                }
                mergeFinished();
            }
        }
        return result;
    }

    /** A click on a link of the page: a marked difference selects it, a line number asks to open that side's file there. */
    synchronized boolean click(String url) {
        final Matcher link = CLICK.matcher(url);
        if (!link.find()) {
            return false;
        }
        final int number = Integer.parseInt(link.group(2));
        if (link.group(1).equals("diff")) {
            select(number, false);
        } else {
            final Map<String, Object> event = new LinkedHashMap<>();
            event.put("Side", link.group(1).equals("left") ? "Left" : "Right");
            event.put("Line", number);
            fPublish.accept("openfile", event);
        }
        return true;
    }

    /** The right text with the merged differences' left lines, in the right text's line breaks. */
    private String rightText() {
        final List<String> left = TextDiffPage.lines(fData.leftText);
        final List<String> right = TextDiffPage.lines(fData.rightText);
        final List<String> merged = new ArrayList<>();
        int r = 0;
        for (int k = 0; k < fData.differences.length; k++) {
            final int[] d = fData.differences[k];
            merged.addAll(right.subList(r, d[2]));
            merged.addAll(fMerged.contains(k) ? left.subList(d[0], d[0] + d[1]) : right.subList(d[2], d[2] + d[3]));
            r = d[2] + d[3];
        }
        merged.addAll(right.subList(r, right.size()));
        final String lineBreak = fData.rightText.contains("\r\n") ? "\r\n" : fData.rightText.contains("\r") ? "\r" : "\n";
        final String last = fData.rightText.isEmpty() ? fData.leftText : fData.rightText;
        return String.join(lineBreak, merged) + (!merged.isEmpty() && (last.endsWith("\n") || last.endsWith("\r")) ? lineBreak : "");
    }

    private void select(int difference, boolean scroll) {
        fSelected = difference;
        show(scroll ? "diff" + difference : null);
        final Map<String, Object> event = new LinkedHashMap<>();
        event.put("CurrentSelection", "diff" + difference);
        event.put("Merged", fMerged.contains(difference));
        fPublish.accept("selectionchanged", event);
    }

    private void mergeFinished() {
        show(null);
        final Map<String, Object> event = new LinkedHashMap<>();
        event.put("Undos", fUndos.size());
        event.put("Redos", fRedos.size());
        event.put("NumDifferences", fData.differences.length - fMerged.size());
        event.put("SelectedDiffMerged", fMerged.contains(fSelected));
        fPublish.accept("mergefinished", event);
    }

    /** Draws the page again in place (unless another page was loaded since), scrolled to the anchor or kept where it was. */
    private void show(String anchor) {
        final String html = TextDiffPage.render(fData, fSelected, new HashSet<>(fMerged));
        SwingUtilities.invokeLater(() -> {
            final HTMLRenderer renderer = fPage.getRenderer();
            if (!fLocation.equals(renderer.getPageLocation())) {
                return;
            }
            final Rectangle view = renderer.getVisibleRect();
            final HTMLEditorKit kit = (HTMLEditorKit) renderer.getEditorKit();
            final HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
            try {
                document.setBase(new URL(fLocation));
                kit.read(new StringReader(html), document, 0);
            } catch (IOException | BadLocationException e) {
                throw new IllegalStateException(e);
            }
            renderer.setDocument(document);
            SwingUtilities.invokeLater(() -> {
                if (anchor == null) {
                    renderer.scrollRectToVisible(view);
                } else {
                    renderer.scrollToReference(anchor);
                }
            });
        });
    }
}
