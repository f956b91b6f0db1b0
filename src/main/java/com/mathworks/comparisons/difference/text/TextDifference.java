/*
 * Two-sided text difference whose snippet on one side may be null. copy builds a new difference
 * holding the same source and snippet references.
 */
package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.two.BaseTwoWayDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Side;

public class TextDifference<S extends TextSnippet> extends BaseTwoWayDifference<S> implements TwoSourceDifference<S>
{

    public TextDifference(ComparisonSource source, ComparisonSource otherSource, S snippet, S otherSnippet)
    {
        super(source, otherSource, snippet, otherSnippet);
    }

    @Override
    public TwoSourceDifference<S> copy()
    {
        return new TextDifference<S>(getSource(Side.LEFT), getSource(Side.RIGHT), getSnippet(Side.LEFT), getSnippet(Side.RIGHT));
    }

    @Override
    public boolean hasIntrinsicChanges(ComparisonSide side, ComparisonSide otherSide)
    {
        TextSnippet snippet = getSnippet(side);
        TextSnippet otherSnippet = getSnippet(otherSide);
        // An intrinsic change is text inequality, which needs both sides, so a one-sided
        // difference throws instead of reporting a change.
        if (snippet == null || otherSnippet == null)
        {
            throw new IllegalArgumentException("Snippet cannot be null");
        }
        return !snippet.getText().equals(otherSnippet.getText());
    }
}
