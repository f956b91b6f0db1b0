// Stand-in for the page that the host engine's comparisons_private writes for a text comparison ("textdiff"): both
// texts line by line with their differences marked in the report's legend colours. The line differences come from
// java-diff-utils. The page holds its data for its script (the renderer stand-in's TextPageState), which draws it
// again through render after a selection or a merge.
package com.mathworks.mvm.exec;

import com.github.difflib.DiffUtils;
import com.google.gson.Gson;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;

public final class TextDiffPage {
    /** The id of the page's script element that holds its data. */
    public static final String DATA_ID = "textdiff";

    private TextDiffPage() {
    }

    /** What the page holds for its script. */
    public static final class Data {
        public String leftName;
        public String rightName;
        public String leftText;
        public String rightText;
        public boolean differencesOnly;
        /** Per difference: its first left line, left line count, first right line, right line count (from 0). */
        public int[][] differences;
    }

    /** textdiff arguments: left, right, columns, ignore whitespace, differences only, line numbers. */
    static String page(String leftName, String rightName, String leftText, String rightText, Object[] arguments) {
        final Data data = new Data();
        data.leftName = leftName;
        data.rightName = rightName;
        data.leftText = leftText;
        data.rightText = rightText;
        data.differencesOnly = arguments.length > 5 && Boolean.TRUE.equals(arguments[5]);
        final BiPredicate<String, String> equal = arguments.length > 4 && Boolean.TRUE.equals(arguments[4])
                ? (a, b) -> a.replaceAll("\\s+", "").equals(b.replaceAll("\\s+", "")) : String::equals;
        data.differences = DiffUtils.diff(lines(leftText), lines(rightText), equal).getDeltas().stream()
                .map(d -> new int[] {d.getSource().getPosition(), d.getSource().size(), d.getTarget().getPosition(), d.getTarget().size()})
                .toArray(int[][]::new);
        return render(data, -1, Collections.emptySet());
    }

    /** The lines of a text, without their line breaks. */
    public static List<String> lines(String text) {
        final List<String> lines = new ArrayList<>(Arrays.asList(text.split("\r\n|\n|\r", -1)));
        // The empty piece after a final line break (or of an empty text) is no line.
        if (lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    /**
     * The page: each difference is anchored "diffK" (K from 0) and each line number "leftN"/"rightN" (N from 1, the
     * right side numbered as merged); a merged difference shows the left lines on the right, unmarked, with "&gt;"
     * between the sides; the selected one is bold.
     */
    public static String render(Data data, int selected, Collection<Integer> merged) {
        final List<String> left = lines(data.leftText);
        final List<String> right = lines(data.rightText);
        final String[] colours = {colour("RightDifferenceColor"), colour("LeftDifferenceColor"), colour("ModifiedLineColor")};
        final StringBuilder page = new StringBuilder("<html><head><title>textdiff</title><style>")
                .append("td {font-family: monospace; padding-left: 4px; padding-right: 4px} a {color: #000000; text-decoration: none}")
                .append(" .n a {color: #808080}</style><script id=\"").append(DATA_ID).append("\" type=\"application/json\">")
                .append(new Gson().toJson(data)).append("</script></head><body><p>").append(data.differences.length)
                .append(data.differences.length == 1 ? " difference" : " differences").append("</p>")
                .append("<table cellspacing=\"0\" cellpadding=\"1\"><tr><th></th><th align=\"left\">").append(MatlabExecutor.escape(data.leftName))
                .append("</th><th></th><th></th><th align=\"left\">").append(MatlabExecutor.escape(data.rightName)).append("</th></tr>");
        int l = 0;
        int r = 0;
        int shownRight = 0;
        for (int k = 0; k <= data.differences.length; k++) {
            final int[] d = k < data.differences.length ? data.differences[k] : new int[] {left.size(), 0, right.size(), 0};
            for (; l < d[0]; l++, r++, shownRight++) {
                if (!data.differencesOnly) {
                    row(page, l + 1, left.get(l), shownRight + 1, right.get(r), null, null, false, "");
                }
            }
            if (k == data.differences.length) {
                break;
            }
            final boolean isMerged = merged.contains(k);
            final List<String> leftLines = left.subList(d[0], d[0] + d[1]);
            final List<String> rightLines = isMerged ? leftLines : right.subList(d[2], d[2] + d[3]);
            final String colour = isMerged ? null : colours[d[1] == 0 ? 0 : d[3] == 0 ? 1 : 2];
            // At least one row, so that a merged insertion still shows where it was.
            for (int i = 0; i < Math.max(1, Math.max(leftLines.size(), rightLines.size())); i++) {
                row(page, i < leftLines.size() ? l + i + 1 : 0, i < leftLines.size() ? leftLines.get(i) : null,
                        i < rightLines.size() ? shownRight + i + 1 : 0, i < rightLines.size() ? rightLines.get(i) : null,
                        colour, "diff" + k, k == selected,
                        i == 0 ? "<a name=\"diff" + k + "\" href=\"#diff" + k + "\">" + (isMerged ? "&gt;" : "&nbsp;") + "</a>" : "");
            }
            l += d[1];
            r += d[3];
            shownRight += rightLines.size();
        }
        return page.append("</table></body></html>").toString();
    }

    /** A line number is 0 and a line null where that side has no line in this row. */
    private static void row(StringBuilder page, int leftNumber, String leftLine, int rightNumber, String rightLine,
                            String colour, String difference, boolean selected, String mark) {
        page.append("<tr>");
        cell(page, "left", leftNumber, leftLine, colour, difference, selected);
        page.append("<td>").append(mark).append("</td>");
        cell(page, "right", rightNumber, rightLine, colour, difference, selected);
        page.append("</tr>");
    }

    private static void cell(StringBuilder page, String side, int number, String line, String colour, String difference, boolean selected) {
        page.append("<td class=\"n\" align=\"right\">");
        if (number > 0) {
            page.append("<a name=\"").append(side).append(number).append("\" href=\"#").append(side).append(number).append("\">")
                    .append(number).append("</a>");
        }
        page.append("</td>").append(colour == null ? "<td>" : "<td bgcolor=\"" + colour + "\">").append(selected ? "<b>" : "");
        final String text = line == null || line.isEmpty() ? "&nbsp;" : MatlabExecutor.escape(line).replace("\t", "    ").replace(" ", "&nbsp;");
        page.append(difference == null || line == null ? text : "<a href=\"#" + difference + "\">" + text + "</a>")
                .append(selected ? "</b>" : "").append("</td>");
    }

    /** A legend colour of the report, as the colour preferences hold it (none if they cannot be read). */
    private static String colour(String property) {
        try {
            final Color colour = (Color) Class.forName("com.mathworks.comparisons.util.ColorUtils")
                    .getMethod("getColor", String.class).invoke(null, property);
            return String.format("#%02x%02x%02x", colour.getRed(), colour.getGreen(), colour.getBlue());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
