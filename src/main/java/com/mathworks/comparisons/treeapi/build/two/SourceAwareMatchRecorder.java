package com.mathworks.comparisons.treeapi.build.two;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.two.GenericTwoWayDifference;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Side;

/**
 * Implementation of a {@code MatchRecorder} that adds a two-way difference, carrying the comparison sources,
 * for every match.
 *
 * @param <S> The type of the elements involved in the matching process. These are the snippets that are being compared.
 */
public class SourceAwareMatchRecorder<S> implements MatchRecorder<S> {
    
    private final DifferenceSet<S, Difference<S>> fDifferences;
    private final ComparisonCollection<ComparisonSource> fComparisonSources;
    
    public SourceAwareMatchRecorder(DifferenceSet<S, Difference<S>> differences,
            ComparisonCollection<ComparisonSource> comparisonSources) {
        fDifferences = differences;
        fComparisonSources = comparisonSources;
    }
    
    @Override
    public void matched(S leftSnippet, S rightSnippet, boolean hasIntrinsicChanges) {
        // The sources are read on every call, so each difference carries the current LEFT and
        // RIGHT sources. Exactly one difference is added per match, including one-sided added or
        // deleted matches.
        fDifferences.add(new GenericTwoWayDifference<>(fComparisonSources.get(Side.LEFT), fComparisonSources.get(Side.RIGHT),
                leftSnippet, rightSnippet, hasIntrinsicChanges));
    }
}
