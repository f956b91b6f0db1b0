/*
 * Aligns the snippets of two text documents and records each snippet as matched, added or deleted.
 * When blanks are ignored, snippets that are only whitespace are filtered out first. The remaining
 * texts go to the alignment algorithm with the compare function. A two-pointer walk over the full
 * snippet lists then merges the alignment result with the filtered positions. Snippets left over
 * after one list runs out are recorded alone, against null. The Factory subclasses fix the
 * strategies: lexemes use LCS with blank filtering, and lines use patience matching with no
 * filtering.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.algorithms.CompareFunction;
import com.mathworks.comparisons.algorithms.LCS1;
import com.mathworks.comparisons.algorithms.MatchingAlgorithm;
import com.mathworks.comparisons.algorithms.MatchingResult;
import com.mathworks.comparisons.algorithms.PatienceMatcher;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.text.LexemeTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.difference.text.StrictStringCompare;
import com.mathworks.comparisons.difference.text.TextDocument;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.text.TextTokenizer;
import com.mathworks.comparisons.difference.text.WeakStringCompare;
import com.mathworks.comparisons.treeapi.build.Matcher;
import com.mathworks.comparisons.treeapi.build.two.MatchAdapter;
import com.mathworks.comparisons.treeapi.build.two.MatchRecorder;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TextMatcher<S extends TextSnippet>
        implements Matcher<TextDocument<S>, S> {

    private final MatchingAlgorithm<String> fAlignStrategy;
    private final CompareFunction<String> fCompareStrategy;
    private final boolean fIgnoreBlanks;
    private final ComparisonSide fLeftSide;
    private final ComparisonSide fRightSide;

    public TextMatcher(MatchingAlgorithm<String> alignStrategy,
                       CompareFunction<String> compareStrategy,
                       boolean ignoreBlanks,
                       ComparisonSide left,
                       ComparisonSide right) {
        fAlignStrategy = alignStrategy;
        fCompareStrategy = compareStrategy;
        fIgnoreBlanks = ignoreBlanks;
        fLeftSide = left;
        fRightSide = right;
    }

    @Override
    public void match(ComparisonCollection<TextDocument<S>> documents,
                      MatchRecorder<S> results) {
        // The collection must hold a document for both configured sides.
        List<S> left = documents.get(fLeftSide).getTextSnippets();
        List<S> right = documents.get(fRightSide).getTextSnippets();

        // Each entry is -1 for a filtered snippet, or otherwise its position in the filtered list.
        // This maps walk positions to the indices used by the alignment result.
        List<Integer> leftIndices = createIndexFilterList(left);
        List<Integer> rightIndices = createIndexFilterList(right);

        MatchAdapter<S> adapter = new MatchAdapter<S>(results);
        // The algorithm sees only unfiltered texts, so its matched indices refer to the filtered
        // lists. That is why the walk translates through leftIndices and rightIndices.
        MatchingResult matches = fAlignStrategy.match(
                filterAndGetString(leftIndices, left),
                filterAndGetString(rightIndices, right),
                fCompareStrategy);

        int l = 0;
        int r = 0;
        while (l < left.size() && r < right.size()) {
            // Filtered snippets are never looked up in the alignment result, because their index
            // is -1.
            boolean isLeftFiltered = ((leftIndices.get(l) < 0));
            boolean isRightFiltered = ((rightIndices.get(r) < 0));
            boolean isLeftMatched = !isLeftFiltered && matches.isObjectMatched(Side.LEFT, leftIndices.get(l));
            boolean isRightMatched = !isRightFiltered && matches.isObjectMatched(Side.RIGHT, rightIndices.get(r));
            S leftSnippet = left.get(l);
            S rightSnippet = right.get(r);

            // Two matched snippets are paired in walk order. Two filtered blanks are also paired
            // with each other. In both cases hasIntrinsicChanges marks the pair changed when the
            // texts differ.
            if (((isLeftMatched && isRightMatched)) || (isLeftFiltered && isRightFiltered)) {
                boolean hasChanges = hasIntrinsicChanges(leftSnippet, rightSnippet);
                // Both side snippets are matched or both are filtered
                results.matched(leftSnippet, rightSnippet, hasChanges);
                ++l;
                ++r;
            } else if (isLeftMatched) {
                // Left is matched, right is not. Hence, right must have been added
                adapter.added(rightSnippet);
                ++r;
            } else if (isRightMatched) {
                // Right is matched, left is not. Hence, left must have been deleted
                adapter.deleted(leftSnippet);
                ++l;
            } else if (isRightFiltered) {
                // Left was not matched, right is filtered, resolve it by treating left as deleted
                adapter.deleted(leftSnippet);
                ++l;
            } else if (isLeftFiltered) {
                // Right was not matched, left is filtered, resolve it by treating right as added
                adapter.added(rightSnippet);
                ++r;
            } else {
                // Not matched, hence, we consider left deleted and right added
                adapter.added(rightSnippet);
                adapter.deleted(leftSnippet);
                ++l;
                ++r;
            }
        }

        // The loop stops when either list is exhausted, so at most one of these two calls records
        // anything.
        matchLeftOverSnippets(results, left, fLeftSide, l);
        matchLeftOverSnippets(results, right, fRightSide, r);
    }

    private List<Integer> createIndexFilterList(List<S> snippets) {
        List<Integer> indices = new ArrayList<Integer>();
        // Counts kept snippets only. For three snippets where only the middle one is filtered out,
        // the list is [0, -1, 1], and filterAndGetString returns the first and third texts.
        int corrected = 0;
        for (S i: snippets) {
            int value = 0;
            if (shouldFilterOut(i)) {
                value = -1;
            } else {
                value = corrected;
                ++corrected;
            }
            indices.add(value);
        }
        return indices;
    }

    private boolean shouldFilterOut(S snippet) {
        // When ignoreBlanks is false, nothing is filtered and each index equals its position.
        return fIgnoreBlanks && TextTokenizer.isWhitespaceSequence(snippet.getText());
    }

    private List<String> filterAndGetString(List<Integer> indices, List<S> snippets) {
        // Filter out ignored snippets and map everything else onto its text
        return IntStream.range(0, indices.size())
                .filter(index -> indices.get(index) >= 0)
                .mapToObj(index -> snippets.get(index).getText())
                .collect(Collectors.toList());
    }

    /**
     * Uses exact String.equals, whatever the compare strategy is. A pair aligned by a weaker
     * comparison is still reported as changed if the texts differ at all. Null snippets throw
     * IllegalArgumentException.
     */
    public boolean hasIntrinsicChanges(S left, S right) {
        if (left == null || right == null) {
            throw new IllegalArgumentException("Snippet cannot be null");
        }
        return !(left.getText().equals(right.getText()));
    }

    /**
     * After alignment, the remaining are either leftAdded or rightAdded
     * @param startFrom the index to start the analysis at
     */
    private void matchLeftOverSnippets(MatchRecorder<S> results,
                                              List<S> elements,
                                              ComparisonSide side,
                                              int startFrom) {
        int snippetIndex = startFrom;
        while (snippetIndex < elements.size()) {
            // Only the argument for the given side reads and advances the index. Each remaining
            // snippet is recorded once, against null on the other side, with hasChanges false.
            results.matched(
                    side.equals(fLeftSide) ? elements.get(snippetIndex++) : null,
                    side.equals(fRightSide) ? elements.get(snippetIndex++) : null, false);
        }
    }

    /**
     * Fields start as null and false unless a subclass sets them. create passes the current
     * values, so setter calls affect only matchers created afterwards. The setters return this, so
     * they can be chained.
     */
    public static abstract class Factory<S extends TextSnippet> implements Matcher.Factory<TextDocument<S>, S> {
        /** Strategy for comparing items */
        protected CompareFunction<String> fCompareStrategy;
        /** Strategy for aligning arrays */
        protected MatchingAlgorithm<String> fAlignStrategy;
        /** If true, ignore snippets consisting of only whitespace */
        protected boolean fIgnoreBlanks;

        protected Factory() {}

        @Override
        public Matcher<TextDocument<S>, S> create(ComparisonSide left, ComparisonSide right) {
            return new TextMatcher<S>(fAlignStrategy, fCompareStrategy, fIgnoreBlanks, left, right);
        }

        /**
         * Update the alignment strategy of the factory
         * @param alignStrategy
         * @return
         */
        public Factory<S> matchingAlgorithm(MatchingAlgorithm<String> alignStrategy) {
            fAlignStrategy = alignStrategy;
            return this;
        }

        /**
         * Set the blank ignore policy for each blank
         * line
         * @param ignoreBlanks
         * @return
         */
        public Factory<S> ignoreBlanks(boolean ignoreBlanks) {
            fIgnoreBlanks = ignoreBlanks;
            return this;
        }
    }

    public static class LineMatcherFactory extends Factory<LexemeTextSnippet> {
        public LineMatcherFactory() {
            // Lexeme matching defaults to strict comparison, LCS alignment and ignoring blank
            // lexemes.
            fCompareStrategy = new StrictStringCompare();
            fAlignStrategy = new LCS1<String>();
            fIgnoreBlanks = true;
        }
    }

    public static class DocumentMatcherFactory extends Factory<LineTextSnippet> {
        public DocumentMatcherFactory() {
            // Line matching defaults to weak comparison and patience alignment, and it keeps blank
            // lines in the alignment.
            fCompareStrategy = new WeakStringCompare();
            fAlignStrategy = new PatienceMatcher<String>();
            fIgnoreBlanks = false;
        }

        /**
         * Update the compare strategy of the factory
         * @param compareStrategy
         * @return
         */
        public DocumentMatcherFactory compareFunction(CompareFunction<String> compareStrategy) {
            // Returns the subclass type, so a chain can start with this call and still reach the
            // inherited setters.
            fCompareStrategy = compareStrategy;
            return this;
        }
    }
}
