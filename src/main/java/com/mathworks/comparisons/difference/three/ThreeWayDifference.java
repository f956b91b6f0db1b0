/*
 * Concrete three-source difference that takes its comparison sources from a supplied collection
 * and resolves each side through it. The snippets, flags and change logic come from the base
 * class. This source lookup by side is what the base class's getSnippet(ComparisonSource) relies
 * on.
 */
package com.mathworks.comparisons.difference.three;

import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.source.ComparisonSource;

public class ThreeWayDifference<S> extends BaseThreeSourceDifference<S> {

    private final ComparisonCollection<ComparisonSource> fComparisonSources;

    public ThreeWayDifference(
            S baseSnippet,
            S theirsSnippet,
            S mineSnippet,
            boolean baseTheirsChanged,
            boolean baseMineChanged,
            boolean theirsMineChanged,
            ComparisonCollection<ComparisonSource> comparisonSources) {
        super(baseSnippet, theirsSnippet, mineSnippet, baseTheirsChanged, baseMineChanged, theirsMineChanged);
        fComparisonSources = comparisonSources;
    }

    @Override
    public ComparisonSource getSource(ComparisonSide side) {
        return fComparisonSources.get(side);
    }

    @Override
    public Difference<S> copy() {
        // Copying is always refused.
        throw new UnsupportedOperationException();
    }

}
