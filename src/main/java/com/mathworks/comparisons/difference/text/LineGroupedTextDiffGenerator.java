/*
 * Merges a per-line difference set into grouped differences. Consecutive line differences with the
 * same TwoSourceDifferenceState are collected into one group. Each group becomes one
 * TextDifference whose left and right snippets join that group's line snippets. Output order
 * follows input order, and the original sources are reused for every grouped difference.
 */
package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.DifferenceGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.List;

public class LineGroupedTextDiffGenerator implements DifferenceGenerator<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>
{
    private final DifferenceSet<LineTextSnippet, TwoSourceDifference<LineTextSnippet>> fDifferences;
    private final StringSource fLeftSource;
    private final StringSource fRightSource;

    public LineGroupedTextDiffGenerator(DifferenceSet<LineTextSnippet, TwoSourceDifference<LineTextSnippet>> differences,
                                        StringSource leftSource, StringSource rightSource)
    {
        fDifferences = differences;
        fLeftSource = leftSource;
        fRightSource = rightSource;
    }

    @Override
    public DifferenceSet<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>> generateDifferences()
    {
        List<TwoSourceDifference<LineGroupedTextSnippet>> lineGroupedTextDifferences = new ArrayList<TwoSourceDifference<LineGroupedTextSnippet>>(fDifferences.size());
        // State of the last difference seen; it stays null until the first one, so the first
        // difference never closes a group.
        TwoSourceDifferenceState previousState = null;

        List<TwoSourceDifference<LineTextSnippet>> differences = new ArrayList<TwoSourceDifference<LineTextSnippet>>();

        for (TwoSourceDifference<LineTextSnippet> difference : fDifferences)
        {
            TwoSourceDifferenceState state = TwoSourceDifferenceState.fromTwoDifference(difference);

            // A change of state closes the open group before the current difference starts the
            // next one. States A, A, B, A give groups of two, one and one.
            if (shouldFinishGrouping(previousState, state))
            {
                // createGroupedDifference copies the entries into new lists, so clearing the
                // buffer afterwards does not empty the group.
                lineGroupedTextDifferences.add(createGroupedDifference(differences));
                differences.clear();
            }
            differences.add(difference);

            previousState = state;
        }

        // Flushes the last open group, if there is one.
        if (!differences.isEmpty())
        {
            lineGroupedTextDifferences.add(createGroupedDifference(differences));
        }

        return new ArrayBackedDifferenceSet<LineGroupedTextSnippet, TwoSourceDifference<LineGroupedTextSnippet>>(lineGroupedTextDifferences);
    }

    private boolean shouldFinishGrouping(TwoSourceDifferenceState previousState, TwoSourceDifferenceState state)
    {
        return previousState != null && previousState != state;
    }

    private TwoSourceDifference<LineGroupedTextSnippet> createGroupedDifference(List<TwoSourceDifference<LineTextSnippet>> differences)
    {
        // Both lists keep one entry per line difference, including nulls for lines absent on a
        // side. The i-th entries on both sides therefore come from the same line difference.
        List<LineTextSnippet> leftSide = new ArrayList<LineTextSnippet>(differences.size());
        List<LineTextSnippet> rightSide = new ArrayList<LineTextSnippet>(differences.size());
        for (TwoSourceDifference<LineTextSnippet> difference : differences)
        {
            leftSide.add(difference.getSnippet(Side.LEFT));
            rightSide.add(difference.getSnippet(Side.RIGHT));
        }

        return new TextDifference<LineGroupedTextSnippet>(fLeftSource, fRightSource, createGroupedSnippet(leftSide), createGroupedSnippet(rightSide));
    }

    private LineGroupedTextSnippet createGroupedSnippet(List<LineTextSnippet> lineSnippets)
    {
        boolean allNull = true;
        for (LineTextSnippet lineSnippet : lineSnippets)
        {
            if (lineSnippet != null)
            {
                allNull = false;

                break;
            }
        }

        // A side that is null in every line of the group gets a null grouped snippet, so the
        // grouped difference is one-sided like its lines.
        return (allNull) ? null : new LineGroupedTextSnippet(lineSnippets);
    }
}
