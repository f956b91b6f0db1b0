/*
 * Scores how alike two texts are by diffing them line by line with blank lines ignored, then
 * counting only differences in which neither side is whitespace only. The score is the two sides'
 * comparable line counts minus that count, divided by the larger line count. equals() treats a
 * score of 0.5 or more as a match. No cache is kept, so the cache and dispose methods do nothing.
 */
package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.algorithms.CompareFunction;
import com.mathworks.comparisons.algorithms.GreedyMyersMatcher;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.util.Side;

import java.util.List;

/**
 * Weak compare function. Two pieces of text are scored by
 * their line differences, ignoring differences that are
 * merely whitespace. Two pieces of text that are empty or
 * whitespace only are fully equal.
 */
public class WeakStringCompare implements CompareFunction<String> {

    /**
     * Any arguments are accepted and ignored.
     */
    public WeakStringCompare(Object...unused) {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public boolean equals(String left, String right) {
        assert left != null && right != null;
        return score(left, right) >= 0.5;
    }

    @Override
    public void removeFromCache(List<String> unused) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public double score(String left, String right) {
        assert left != null && right != null;
        
        // Blank text on both sides, whether empty or whitespace only, scores 1.0 without building
        // a diff.
        if ((left.isEmpty() || TextTokenizer.isWhitespaceSequence(left)) &&
            (right.isEmpty() || TextTokenizer.isWhitespaceSequence(right))){
            return 1.0;
        }
        
        TextDifferenceGenerator differences =
                new TextDifferenceGenerator.
                        LineDifferenceBuilder(left, right).
                        matchingAlgorithm(new GreedyMyersMatcher<>()).
                        ignoreBlanks(true).
                        build();
        DifferenceSet differenceSet = differences.generateDifferences();
        int totalNum = 0;
        int diffs;
        // Count only differences where neither side is whitespace only
        for (TwoSourceDifference diff: (Iterable<TwoSourceDifference>) differenceSet) { 
           // A side with no snippet does not exclude the difference; only a snippet whose text is
           // whitespace excludes it, and empty text counts as whitespace because \s* matches it.
           if (!(diff.getSnippet(Side.LEFT) != null && 
                 TextTokenizer.isWhitespaceSequence(((TextSnippet) diff.getSnippet(Side.LEFT)).getText())) &&
               !(diff.getSnippet(Side.RIGHT) != null && 
                 TextTokenizer.isWhitespaceSequence(((TextSnippet) diff.getSnippet(Side.RIGHT)).getText()))) {
                totalNum++;
           }
        }
        int nLeft = differences.getNumberOfComparableSnippets(Side.LEFT);
        int nRight = differences.getNumberOfComparableSnippets(Side.RIGHT);
        // For example, 4 left and 2 right lines with 3 counted differences give (4+2-3)/4 = 0.75,
        // which equals() accepts.
        diffs = nLeft + nRight - totalNum;
        return (double)diffs / (double)(Math.max(nLeft, nRight));
    }
}
