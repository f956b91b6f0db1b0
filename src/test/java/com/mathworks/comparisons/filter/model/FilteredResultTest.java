/*
 * Tests FilteredResult over a two-way text comparison with the changed-difference filter, and
 * provides two helpers that other tests use. changedFilter wraps an IncludeChangedDifferenceFilter
 * in a DiffComparisonFilterAdapter over the result's sub-comparisons. That filter is built from
 * the result's difference graph with the two-way changes predicate. states maps differences to the
 * names of their two-source states. hideUnchanged compares two texts and wraps the result in a
 * FilteredResult with that filter.
 */
package com.mathworks.comparisons.filter.model;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.compare.DifferenceChangesPredicate;
import com.mathworks.comparisons.compare.Score;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilter;
import com.mathworks.comparisons.filter.comparison.DiffComparisonFilterAdapter;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.difference.IncludeChangedDifferenceFilter;
import com.mathworks.comparisons.text.tree.TwoTextComparison;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FilteredResultTest {

    /** The changed-difference filter of a two-way comparison, built as ChangesFilterFactory builds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DiffComparisonFilter<Difference<LineTextSnippet>, TwoTextComparison> changedFilter(
            DiffResult<LineTextSnippet, Difference<LineTextSnippet>> result) {
        // The raw DiffComparisonFilterAdapter is the reason unchecked and rawtypes warnings are
        // suppressed; the changes predicate is created over the same graph model the result
        // exposes.
        return new DiffComparisonFilterAdapter(new IncludeChangedDifferenceFilter<>(
                DifferenceChangesPredicate.getTwoFactory().create(result.getDifferenceGraphModel()), SideUtil.TWO_CHOICE_SIDES),
                result.getSubComparisons(), ComparisonFilterPlugin.class, new ChangedDifferenceFilterDefinition());
    }

    public static List<String> states(Iterable<Difference<LineTextSnippet>> differences) {
        List<String> states = new ArrayList<>();
        for (Difference<LineTextSnippet> d : differences) {
            // Each name is the toString of the state derived by fromTwoDifference, such as SAME or
            // MODIFIED, kept in the differences' iteration order.
            states.add(TwoSourceDifferenceState.fromTwoDifference(d).toString());
        }
        return states;
    }

    private static FilteredResult<LineTextSnippet, Difference<LineTextSnippet>> hideUnchanged(String left, String right) throws Exception {
        DiffResult<LineTextSnippet, Difference<LineTextSnippet>> base = new TwoTextComparison(left, right, null).getResult().get();
        // The changed filter is built over the same base result that this FilteredResult wraps.
        return new FilteredResult<>(base, changedFilter(base), ComparisonFilterPlugin.class, null,
                DifferenceChangesPredicate.getTwoFactory());
    }

    @Test
    public void changedDifferenceFilterHidesUnchangedLines() throws Exception {
        FilteredResult<LineTextSnippet, Difference<LineTextSnippet>> filtered =
                hideUnchanged("keep\nold line here\nkeep too\ngone", "keep\nold line there\nkeep too\nadded");
        // The lines keep and keep too match and are hidden; the changed second line, the added
        // line and the removed line remain, in the order the comparison gives them.
        assertEquals(List.of("MODIFIED", "INSERTED", "DELETED"), states(filtered.getDifferences()));
        // The graph model is filtered too: its roots are the same three differences in the same
        // order.
        assertEquals(List.of("MODIFIED", "INSERTED", "DELETED"), states(filtered.getDifferenceGraphModel().getRoots()));
        // With changes left after filtering, the score is SOME_CHANGES.
        assertEquals(Score.SOME_CHANGES, filtered.getScore());
    }

    @Test
    public void identicalTextsLeaveNothingAndScoreNoDifferences() throws Exception {
        FilteredResult<LineTextSnippet, Difference<LineTextSnippet>> filtered = hideUnchanged("a\nb", "a\nb");
        assertTrue(states(filtered.getDifferences()).isEmpty());
        // Identical texts give only unchanged differences, and all of them are hidden, so the
        // score is NO_CHANGES.
        assertEquals(Score.NO_CHANGES, filtered.getScore());
    }
}
