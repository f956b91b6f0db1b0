/*
 * Exercises TextMergeComparison for two-way and three-way text merges. The two-way cases wrap a
 * grouped comparison with the right side as target, merge one group with LEFT chosen, and check
 * the target document's text. The three-way case auto-merges a base/mine/theirs comparison
 * targeting mine. It then checks the merged text and the MergeMetrics counts both before and after
 * the remaining conflict is resolved by hand. find locates a difference by the exact text of one
 * side's snippet.
 */
package com.mathworks.comparisons.text.tree.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.difference.two.TwoWayMergeDifference;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.text.tree.GroupedTextComparison;
import com.mathworks.comparisons.text.tree.ThreeTextComparison;
import com.mathworks.comparisons.text.tree.TwoTextComparison;
import com.mathworks.comparisons.text.tree.TwoTreeTextComparisonType;
import com.mathworks.comparisons.util.Side;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;

import java.util.concurrent.ExecutorService;

import org.junit.Test;

public class TextMergeComparisonTest {

    /**
     * Inputs use "\n" but the expected texts use the platform separator, so the target document is
     * expected to join lines with System.lineSeparator().
     */
    private static final String NL = System.lineSeparator();

    @Test
    public void twoWayMergeTakesLeftGroupIntoRightDocument() throws Exception {
        // The right text lacks "two", so that line forms a left-only group.
        TextMergeComparison<TwoWayMergeDifference<LineGroupedTextSnippet>> merge = twoWay(
                "one\ntwo\nthree", "one\nthree");
        // Before any merge the target holds the right text, with lines joined by NL.
        assertEquals("one" + NL + "three", merge.getTargetDocument().getText());

        MergeDiffResult<LineGroupedTextSnippet, TwoWayMergeDifference<LineGroupedTextSnippet>> result =
                merge.getResult().get();
        TwoWayMergeDifference<LineGroupedTextSnippet> leftOnly = find(result, Side.LEFT, "two");
        assertNull(leftOnly.getSnippet(Side.RIGHT));
        // Merging the left-only group with LEFT chosen inserts "two" between its neighbours and
        // records LEFT as the target choice.
        result.getMergeSet().getMergeController().merge(leftOnly, Side.LEFT);

        assertEquals("one" + NL + "two" + NL + "three", merge.getTargetDocument().getText());
        assertEquals(Side.LEFT, leftOnly.getTargetSnippetChoice());
    }

    @Test
    public void twoWayMergeOfGroupMissingOnLeftRemovesItFromTarget() throws Exception {
        TextMergeComparison<TwoWayMergeDifference<LineGroupedTextSnippet>> merge = twoWay(
                "one\nthree", "one\ntwo\nthree");
        MergeDiffResult<LineGroupedTextSnippet, TwoWayMergeDifference<LineGroupedTextSnippet>> result =
                merge.getResult().get();
        // Here "two" exists only on the right, which is the target; choosing LEFT, which has no
        // snippet for this group, removes the line from the target.
        result.getMergeSet().getMergeController().merge(find(result, Side.RIGHT, "two"), Side.LEFT);

        assertEquals("one" + NL + "three", merge.getTargetDocument().getText());
    }

    @Test
    public void threeWayAutoMergeTakesTheirsAndLeavesConflict() throws Exception {
        ThreeTextComparison comparison = new ThreeTextComparison(new ImmutableThreeSrcCollection<>(
                source("alpha\nbeta gamma delta\nsame line\nepsilon zeta eta\nomega"),
                source("alpha\nbeta gamma delta\nsame line\nepsilon zeta MINE\nomega"),
                source("alpha\nbeta gamma THEIRS\nsame line\nepsilon zeta THEIRS\nomega")));
        // Mine is the target, so lines the merge does not touch keep mine's text.
        TextMergeComparison<ThreeWayMergeDifference<LineGroupedTextSnippet>> merge = TextMergeComparison.forThreeWay(
                comparison, ThreeWaySourceChoice.MINE, source(""), services());
        MergeDiffResult<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> result =
                merge.getResult().get();

        // Auto-merge takes the theirs-only change and leaves the conflict, so the target gains
        // "beta gamma THEIRS" but keeps "epsilon zeta MINE".
        result.doAutoMerge();

        assertEquals("alpha" + NL + "beta gamma THEIRS" + NL + "same line" + NL + "epsilon zeta MINE" + NL + "omega",
                merge.getTargetDocument().getText());
        ThreeWayMergeDifference<LineGroupedTextSnippet> theirsOnly = find(result, ThreeWaySourceChoice.THEIRS, "beta gamma THEIRS");
        assertTrue(result.getMergeSet().getAutomaticMergeDetector().isResolved(theirsOnly));
        // Expected counts: one automatic resolution, credited to theirs, and one conflict still
        // open.
        MergeMetrics metrics = result.getMergeMetrics();
        assertEquals(1, metrics.countAutomaticallyResolvedChanges());
        assertEquals(1, metrics.countResolvedMergeables(ThreeWaySourceChoice.THEIRS));
        assertEquals(1, metrics.countUnResolvedConflicts());
        assertEquals(0, metrics.countResolvedConflicts());

        // Choosing a side for the conflict resolves it.
        result.getMergeSet().getMergeController().merge(
                find(result, ThreeWaySourceChoice.THEIRS, "epsilon zeta THEIRS"), ThreeWaySourceChoice.THEIRS);
        // The same MergeMetrics instance read before the merge is expected to show the change, so
        // the counts are live rather than a snapshot.
        assertEquals(0, metrics.countUnResolvedConflicts());
        assertEquals(1, metrics.countResolvedConflicts());
    }

    /**
     * The right side is the target, so the target document starts out as the right text.
     */
    private static TextMergeComparison<TwoWayMergeDifference<LineGroupedTextSnippet>> twoWay(String left, String right) {
        GroupedTextComparison grouped = new GroupedTextComparison(
                new TwoTextComparison(left, right, TwoTreeTextComparisonType.withoutMerge()));
        return TextMergeComparison.forTwoWay(grouped, Side.RIGHT, source(""), SingletonComparisonLogger.getInstance());
    }

    /**
     * The bound lets find serve both two-way and three-way merge differences, and ComparisonSide
     * accepts both a Side and a ThreeWaySourceChoice.
     */
    private static <T extends com.mathworks.comparisons.difference.Difference<LineGroupedTextSnippet>
            & com.mathworks.comparisons.difference.Mergeable<LineGroupedTextSnippet>>
    T find(MergeDiffResult<LineGroupedTextSnippet, T> result, ComparisonSide side, String text) {
        for (T difference : result.getDifferences()) {
            LineGroupedTextSnippet snippet = difference.getSnippet(side);
            // This is an exact match on the snippet's full text, and the first match in result
            // order is returned.
            if (snippet != null && snippet.getText().equals(text)) {
                return difference;
            }
        }
        // Throwing an AssertionError makes a missing group fail the test with the text it looked
        // for.
        throw new AssertionError("no difference with " + text);
    }

    /**
     * Every source gets the name "text"; tests tell sources apart only by their content.
     */
    public static StringSource source(String text) {
        return new StringSource("text", text, null);
    }

    /**
     * A minimal service set with no executor, no progress controller, only the singleton logger,
     * and a dispose that does nothing.
     */
    public static ComparisonServiceSet services() {
        return new ComparisonServiceSet() {
            @Override
            public ExecutorService getExecutorService() {
                return null;
            }

            @Override
            public ProgressController getProgressController() {
                return null;
            }

            @Override
            public Logger getLogger() {
                return SingletonComparisonLogger.getInstance();
            }

            @Override
            public void dispose() {
            }
        };
    }
}
