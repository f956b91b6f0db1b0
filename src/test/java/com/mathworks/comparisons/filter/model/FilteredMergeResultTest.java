/*
 * Tests how filtering a three-way text merge changes its differences and merge metrics. The helper
 * builds a merge of three texts with MINE as the chosen source and keeps the unfiltered result in
 * fUnfiltered. It then filters the merge by the given definition through MergeUtils.filter and
 * auto-merges the filtered result. Hiding unchanged lines keeps the one change made only in the
 * third text and the one conflict. Hiding changed differences leaves nothing for the metrics to
 * count, while the unfiltered result still counts both.
 */
package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.compare.MergeDiffResult;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.three.ImmutableThreeSrcCollection;
import com.mathworks.comparisons.difference.three.ThreeWayMergeDifference;
import com.mathworks.comparisons.difference.three.ThreeWaySourceChoice;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.NotFilterDefinition;
import com.mathworks.comparisons.merge.MergeDiffComparison;
import com.mathworks.comparisons.merge.MergeMetrics;
import com.mathworks.comparisons.merge.MergeUtils;
import com.mathworks.comparisons.text.tree.ThreeTextComparison;
import com.mathworks.comparisons.text.tree.merge.TextMergeComparison;
import org.junit.Test;

import static com.mathworks.comparisons.text.tree.merge.TextMergeComparisonTest.services;
import static com.mathworks.comparisons.text.tree.merge.TextMergeComparisonTest.source;
import static org.junit.Assert.assertEquals;

public class FilteredMergeResultTest {

    private static final FilterDefinition CHANGED = new ChangedDifferenceFilterDefinition();

    /**
     * Set by each call to the helper, so a test can compare the filtered metrics with those of the
     * same merge before filtering.
     */
    private MergeDiffResult<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> fUnfiltered;

    /** Three unchanged lines, a change only theirs made and a conflict; auto-merged, then filtered by the definition. */
    private MergeDiffResult<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> autoMergedThenFiltered(
            FilterDefinition definition) throws Exception {
        // The second text line changes only in the third source, and the fourth changes
        // differently in the second and third sources; this gives one automatic change and one
        // conflict, and the other three lines are equal in all sources.
        MergeDiffComparison<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> merge =
                TextMergeComparison.forThreeWay(new ThreeTextComparison(new ImmutableThreeSrcCollection<>(
                        source("alpha\nbeta gamma delta\nsame line\nepsilon zeta eta\nomega"),
                        source("alpha\nbeta gamma delta\nsame line\nepsilon zeta MINE\nomega"),
                        source("alpha\nbeta gamma THEIRS\nsame line\nepsilon zeta THEIRS\nomega"))),
                        ThreeWaySourceChoice.MINE, source(""), services());
        fUnfiltered = merge.getResult().get();
        MergeDiffResult<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> filtered =
                MergeUtils.filter(merge, definition, services()).getResult().get();
        // Auto-merge runs on the filtered result after filtering, so the metrics asserted by the
        // tests are those of the filtered differences.
        filtered.doAutoMerge();
        return filtered;
    }

    @Test
    public void hidingUnchangedLinesKeepsTheConflictAndTheAutomaticChange() throws Exception {
        MergeDiffResult<LineGroupedTextSnippet, ThreeWayMergeDifference<LineGroupedTextSnippet>> filtered = autoMergedThenFiltered(CHANGED);
        // The two kept differences are the one-sided change and the conflict; the three unchanged
        // lines are gone.
        assertEquals(2, filtered.getDifferences().size());
        MergeMetrics metrics = filtered.getMergeMetrics();
        assertEquals(1, metrics.countAutomaticallyResolvedChanges());
        // The automatic change is counted as resolved to THEIRS, while the conflict stays
        // unresolved.
        assertEquals(1, metrics.countResolvedMergeables(ThreeWaySourceChoice.THEIRS));
        assertEquals(1, metrics.countUnResolvedConflicts());
    }

    @Test
    public void hidingChangedDifferencesDropsThemFromTheCounts() throws Exception {
        // NOT(changed) keeps only the unchanged lines, so there is no change to auto-merge and no
        // conflict left to count.
        MergeMetrics metrics = autoMergedThenFiltered(new NotFilterDefinition(CHANGED)).getMergeMetrics();
        assertEquals(0, metrics.countAutomaticallyResolvedChanges());
        assertEquals(0, metrics.countResolvedMergeables(ThreeWaySourceChoice.THEIRS));
        assertEquals(0, metrics.countUnResolvedConflicts());
        // the unfiltered merge still counts them
        assertEquals(1, fUnfiltered.getMergeMetrics().countAutomaticallyResolvedChanges());
        assertEquals(1, fUnfiltered.getMergeMetrics().countUnResolvedConflicts());
    }
}
