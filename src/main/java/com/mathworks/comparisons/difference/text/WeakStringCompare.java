package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.algorithms.CompareFunction;
import com.mathworks.comparisons.algorithms.GreedyMyersMatcher;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.util.Side;

import java.util.List;

/**
 * A weak string compare that calculates whether or not the two strings are equivalent by focusing on similar
 * non-whitespace sequences within the strings.  If the two strings contain:
 * <ul>
 *      <li>
 *          Equal amounts of non whitespace sequences with similar non whitespace sequences
 *          starting from the beginning of each string
 *      </li>
 *      <li>
 *          At least 50% of the alignments apply to both sides
 *      </li>
 *      <li>
 *          Both strings with blank whitespace or non whitespace sequences
 *      </li>
 *      <li>
 *          String with mixed whitespace
 *      </li>
 * </ul>
 * then the two strings will be considered equivalent.
 */
public class WeakStringCompare implements CompareFunction<String> {

    /**
     * The arguments are ignored. The class holds no state, so the cache methods below do nothing.
     */
    public WeakStringCompare(Object... params) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public boolean equals(String a, String b) {
        // The assert is checked only when assertions are enabled.
        assert a != null && b != null;

        // Pairs scoring 0.5 or above count as equal.
        return score(a, b) >= 0.5;
    }

    @Override
    public void removeFromCache(List<String> hits) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public double score(String a, String b) {
        assert a != null && b != null;

        // Two strings that are each empty or whitespace-only score 1.0 without running the lexeme
        // diff.
        if ((a.isEmpty() || TextTokenizer.isWhitespaceSequence(a)) &&
                (b.isEmpty() || TextTokenizer.isWhitespaceSequence(b))) {
            return 1.0;
        }

        // The raw cast reaches the two-source difference type. Lexemes are aligned with Greedy
        // Myers, and blanks are ignored.
        DifferenceSet<LexemeTextSnippet, TwoSourceDifference<LexemeTextSnippet>> lexicalDiffs =
                (DifferenceSet) new TextDifferenceGenerator.LineDifferenceBuilder(a, b)
                        .matchingAlgorithm(new GreedyMyersMatcher<>())
                        .ignoreBlanks(true)
                        .build().generateDifferences();

        int sharedDiffs = 0;
        int lhsContentLines = 0;
        int rhsContentLines = 0;

        for (TwoSourceDifference<LexemeTextSnippet> difference : lexicalDiffs) {
            LexemeTextSnippet lhsSnippet = difference.getSnippet(Side.LEFT);
            LexemeTextSnippet rhsSnippet = difference.getSnippet(Side.RIGHT);

            boolean hasNonWhiteSpaceLhs = hasNonWhiteSpaceContents(lhsSnippet);
            boolean hasNonWhiteSpaceRhs = hasNonWhiteSpaceContents(rhsSnippet);

            if (hasNonWhiteSpaceLhs) {
                lhsContentLines++;
            }

            if (hasNonWhiteSpaceRhs) {
                rhsContentLines++;
            }

            // A difference counts as shared unless a side is present but holds only whitespace.
            boolean doesntHaveContentsButOtherSideDoes = (lhsSnippet != null && !hasNonWhiteSpaceLhs) || (rhsSnippet != null && !hasNonWhiteSpaceRhs);
            if (!doesntHaveContentsButOtherSideDoes) {
                sharedDiffs++;
            }
        }

        int unsharedLines = (lhsContentLines + rhsContentLines) - sharedDiffs;

        // For example, 3 content lexemes on the left, 2 on the right and 3 shared differences give
        // (3 + 2 - 3) / 3 ≈ 0.67.
        return (double)unsharedLines / Math.max(lhsContentLines, rhsContentLines);
    }

    private boolean hasNonWhiteSpaceContents(LexemeTextSnippet snippet) {
        return snippet != null && !TextTokenizer.isWhitespaceSequence(snippet.getText());
    }

}
