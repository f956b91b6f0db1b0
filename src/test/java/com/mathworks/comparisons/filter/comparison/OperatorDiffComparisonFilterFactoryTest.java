/*
 * Tests how OperatorDiffComparisonFilterFactory combines filters for a two-way text comparison. It
 * builds a NOT over the changed-difference filter and an AND of that NOT with an always-include
 * filter. The helper builds both from one factory per comparison, given the comparison's
 * sub-comparisons. It keeps the NOT filter in fNot so each test can check it apart from the AND.
 * The tests check which differences the AND's difference filter keeps and whether each filter
 * includes the comparison as a whole.
 */
package com.mathworks.comparisons.filter.comparison;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.filter.definitions.AlwaysIncludeFilterDefinition;
import com.mathworks.comparisons.filter.definitions.AndFilterDefinition;
import com.mathworks.comparisons.filter.definitions.ChangedDifferenceFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.NotFilterDefinition;
import com.mathworks.comparisons.filter.model.ComparisonFilterPlugin;
import com.mathworks.comparisons.text.tree.TwoTextComparison;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.mathworks.comparisons.filter.model.FilteredResultTest.changedFilter;
import static com.mathworks.comparisons.filter.model.FilteredResultTest.states;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OperatorDiffComparisonFilterFactoryTest {

    /**
     * One shared definition is used both to create the NOT filter and as the first operand of the
     * AND definition, so the AND names the same NOT the filter was built from.
     */
    private static final FilterDefinition NOT_CHANGED = new NotFilterDefinition(new ChangedDifferenceFilterDefinition());

    /**
     * Filled by unchangedOnly, and JUnit makes a new test instance for each test, so index 0 is
     * the NOT filter of the comparison in that test.
     */
    private final List<DiffComparisonFilter<Difference<LineTextSnippet>, TwoTextComparison>> fNot = new ArrayList<>();

    /** AND(NOT(changed), always include) over a comparison of the two texts; keeps NOT(changed) in fNot. */
    private DiffComparisonFilter<Difference<LineTextSnippet>, TwoTextComparison> unchangedOnly(TwoTextComparison comparison) throws Exception {
        DiffResult<LineTextSnippet, Difference<LineTextSnippet>> result = comparison.getResult().get();
        OperatorDiffComparisonFilterFactory<LineTextSnippet, Difference<LineTextSnippet>, DiffResult<LineTextSnippet, Difference<LineTextSnippet>>, TwoTextComparison> factory =
                new OperatorDiffComparisonFilterFactory<>(ComparisonFilterPlugin.class, result.getSubComparisons().values());
        // The argument list gives the filter that the NOT definition's operand resolves to: the
        // changed filter built by FilteredResultTest.changedFilter over the same result.
        DiffComparisonFilter<Difference<LineTextSnippet>, TwoTextComparison> not = factory.create(NOT_CHANGED, List.of(changedFilter(result)));
        DiffComparisonFilter<Difference<LineTextSnippet>, TwoTextComparison> always = factory.create(new AlwaysIncludeFilterDefinition(), List.of());
        fNot.add(not);
        // The AND's argument filters are passed in the same order as the definitions listed in its
        // AndFilterDefinition: the NOT first, then always-include.
        return factory.create(new AndFilterDefinition(List.of(NOT_CHANGED, new AlwaysIncludeFilterDefinition())), List.of(not, always));
    }

    @Test
    public void andOfNotChangedKeepsOnlyUnchangedLinesAndIncludesTheirComparison() throws Exception {
        // The first and third text lines match, the second differs in one word and the right text
        // adds a fourth line, so only two differences are unchanged.
        TwoTextComparison comparison = new TwoTextComparison("same\nold line here\nsame too", "same\nold line there\nsame too\nadded", null);
        DiffComparisonFilter<Difference<LineTextSnippet>, TwoTextComparison> and = unchangedOnly(comparison);
        List<Difference<LineTextSnippet>> kept = new ArrayList<>();
        for (Difference<LineTextSnippet> d : comparison.getResult().get().getDifferences()) {
            if (and.getDifferenceFilter().include(d)) {
                kept.add(d);
            }
        }
        // Only the two SAME differences pass the AND; the changed line and the added line are
        // dropped.
        assertEquals(List.of("SAME", "SAME"), states(kept));
        assertTrue(and.include(comparison));
        // the NOT filter shows the unchanged lines, so it includes the comparison (no double negation)
        assertTrue(fNot.get(0).include(comparison));
    }

    @Test
    public void notChangedExcludesAComparisonWithOnlyChanges() throws Exception {
        // The one-line texts share no line, so no difference is unchanged, and neither the AND nor
        // the NOT filter includes the comparison.
        TwoTextComparison comparison = new TwoTextComparison("alpha", "beta gamma", null);
        assertFalse(unchangedOnly(comparison).include(comparison));
        assertFalse(fNot.get(0).include(comparison));
    }
}
