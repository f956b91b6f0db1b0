/*
 * Builds a two-sided difference set between two texts. A builder fixes the sources, the tokenizing
 * document factory and the matching, comparison and blank-skipping settings, and build() splits
 * both texts into snippets straight away. generateDifferences maps each side to its list of
 * comparable snippet texts and runs the matching algorithm on those lists. It then walks both full
 * snippet lists together, emitting paired or one-sided TextDifferences in document order. Blank
 * snippets removed by the filter never reach the matcher but still appear in the output.
 */
package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.algorithms.CompareFunction;
import com.mathworks.comparisons.algorithms.LCS1;
import com.mathworks.comparisons.algorithms.MatchingAlgorithm;
import com.mathworks.comparisons.algorithms.MatchingResult;
import com.mathworks.comparisons.algorithms.PatienceMatcher;
import com.mathworks.comparisons.difference.ArrayBackedDifferenceSet;
import com.mathworks.comparisons.difference.DifferenceGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.util.Side;

import java.util.ArrayList;
import java.util.List;

import static com.mathworks.comparisons.util.Side.LEFT;
import static com.mathworks.comparisons.util.Side.RIGHT;

public class TextDifferenceGenerator<S extends TextSnippet> implements DifferenceGenerator<S, TwoSourceDifference<S>>
{
    private final StringSource fLeftSource;
    private final StringSource fRightSource;
    /**
     * Snippets of each side in document order, taken from the factory's document at construction.
     * The filter lists are indexed by position in these lists.
     */
    private List<S> fLeftSnippets;
    private List<S> fRightSnippets;
    private MatchingAlgorithm<String> fAlignStrategy;
    private CompareFunction<String> fCompareStrategy;
    private boolean fIgnoreBlanks;

    private TextDifferenceGenerator(TextDifferenceBuilder<S> builder)
    {
        fAlignStrategy = builder.fNestedAlignStrategy;
        fCompareStrategy = builder.fNestedCompareStrategy;
        fIgnoreBlanks = builder.fNestedIgnoreBlanks;
        fLeftSource = builder.fNestedLeftSource;
        fRightSource = builder.fNestedRightSource;
        fLeftSnippets = builder.fTextDocumentFactory.createTextDocument(builder.fNestedLeftSource.getText()).getTextSnippets();
        fRightSnippets = builder.fTextDocumentFactory.createTextDocument(builder.fNestedRightSource.getText()).getTextSnippets();
    }

    @Override
    public DifferenceSet<S, TwoSourceDifference<S>> generateDifferences()
    {
        // Each filter entry maps a snippet index to its index in the filtered string list, or to
        // -1 for a skipped blank, so matcher results can be looked up per snippet.
        List<Integer> leftFilter = createIndexFilterList(LEFT);
        List<Integer> rightFilter = createIndexFilterList(RIGHT);
        MatchingResult result = fAlignStrategy.match(createFilteredStringList(LEFT, leftFilter), createFilteredStringList(RIGHT, rightFilter), fCompareStrategy);

        int leftIndex = 0;
        int rightIndex = 0;
        List<TwoSourceDifference<S>> diffs = new ArrayList<>();

        // The walk stops as soon as one side runs out. Example with blanks ignored: left a,"",b
        // and right a,c,b give filters [0,-1,1] and [0,1,2]. If the matcher pairs a with a and b
        // with b, the walk emits (a,a); then (-,c), because left is blank and c is unmatched; then
        // ("",-), because right b is matched; then (b,b).
        while(leftIndex < fLeftSnippets.size() && rightIndex < fRightSnippets.size())
        {
            boolean leftIsBlank = leftFilter.get(leftIndex) < 0;
            boolean rightIsBlank = rightFilter.get(rightIndex) < 0;
            boolean leftMatched = !leftIsBlank && result.isObjectMatched(LEFT, leftFilter.get(leftIndex));
            boolean rightMatched = !rightIsBlank && result.isObjectMatched(RIGHT, rightFilter.get(rightIndex));

            // The current matched snippets on both sides are paired with each other, so the
            // matcher's pairs are taken in order.
            if(leftMatched && rightMatched)
            {
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, fLeftSnippets.get(leftIndex++), fRightSnippets.get(rightIndex++)));
            } else if(leftMatched)
            {
                // The right snippet is unmatched or blank, so it goes out alone and only the right
                // index moves while left waits for its partner.
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, null, fRightSnippets.get(rightIndex++)));
            } else if(rightMatched)
            {
                // Mirror case: the left snippet is unmatched or blank and goes out alone.
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, fLeftSnippets.get(leftIndex++), null));
            } else if(leftIsBlank && rightIsBlank)
            {
                // Two blanks facing each other are paired, although the matcher never saw them.
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, fLeftSnippets.get(leftIndex++), fRightSnippets.get(rightIndex++)));
            } else if(rightIsBlank)
            {
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, fLeftSnippets.get(leftIndex++), null));
            } else if(leftIsBlank)
            {
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, null, fRightSnippets.get(rightIndex++)));
            } else
            {
                // Neither side matched: the right snippet is added before the left one
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, null, fRightSnippets.get(rightIndex++)));
                diffs.add(new TextDifference<>(fLeftSource, fRightSource, fLeftSnippets.get(leftIndex++), null));
            }
        }

        // Only one side can still have snippets here, because the loop ended when the other ran
        // out; the leftovers become one-sided differences.
        diffs.addAll(makeTextDiffsFromSnippets(LEFT, leftIndex, fLeftSnippets.size()));
        diffs.addAll(makeTextDiffsFromSnippets(RIGHT, rightIndex, fRightSnippets.size()));

        return new ArrayBackedDifferenceSet<>(diffs);
    }

    /**
     * Counts the snippets the matcher would see: all of them, or only the non-whitespace ones when
     * blanks are ignored.
     */
    public int getNumberOfComparableSnippets(Side side)
    {
        int total = 0;
        for (TextSnippet snippet : getSnippets(side))
        {
            if (!fIgnoreBlanks || !TextTokenizer.isWhitespaceSequence(snippet.getText()))
            {
                total++;
            }
        }

        return total;
    }

    /**
     * Returns a fresh copy of the side's list; any side other than LEFT or RIGHT throws
     * IllegalArgumentException.
     */
    private List<S> getSnippets(Side side)
    {
        if (side.equals(LEFT))
        {
            return new ArrayList<S>(fLeftSnippets);
        } else if (side.equals(RIGHT))
        {
            return new ArrayList<S>(fRightSnippets);
        } else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * leftIndex is the start and rightIndex the exclusive end of a range on the given side.
     */
    private List<TwoSourceDifference<S>> makeTextDiffsFromSnippets(Side side, int leftIndex, int rightIndex)
    {
        List<TwoSourceDifference<S>> list = new ArrayList<>();
        while (leftIndex < rightIndex)
        {
            S leftSnippet = (side.equals(LEFT)) ? fLeftSnippets.get(leftIndex++) : null;
            S rightSnippet = (side.equals(RIGHT)) ? fRightSnippets.get(leftIndex++) : null;
            list.add(new TextDifference<>(fLeftSource, fRightSource, leftSnippet, rightSnippet));
        }

        return list;
    }

    /**
     * snippetIndex advances only for kept snippets, so kept entries are numbered densely: x,
     * blank, y gives [0, -1, 1]. When blanks are not ignored, every entry equals its position.
     */
    private List<Integer> createIndexFilterList(Side side)
    {
        List<Integer> list = new ArrayList<>();
        int snippetIndex = 0;
        for (TextSnippet snippet : getSnippets(side))
        {
            if (!fIgnoreBlanks || !TextTokenizer.isWhitespaceSequence(snippet.getText()))
            {
                list.add(snippetIndex++);
            } else
            {
                list.add(-1);
            }
        }

        return list;
    }

    /**
     * Keeps the texts whose filter entry is non-negative, so entry k of this list is the snippet
     * whose filter value is k.
     */
    private List<String> createFilteredStringList(Side side, List<Integer> indexFilter)
    {
        List<String> list = new ArrayList<>();
        List<S> textSnippets = getSnippets(side);

        for (int i = 0; i < textSnippets.size(); i++)
        {
            if (indexFilter.get(i) >= 0)
            {
                list.add(textSnippets.get(i).getText());
            }
        }

        return list;
    }

    public StringSource getSource(Side side)
    {
        return SideUtil.getForSide(side, fLeftSource, fRightSource);
    }

    /**
     * Subclasses set the protected strategy fields in their constructors, and callers can change
     * them with the fluent setters before build().
     */
    public static abstract class TextDifferenceBuilder<S extends TextSnippet>
    {
        private final StringSource fNestedLeftSource;
        private final StringSource fNestedRightSource;
        protected CompareFunction<String> fNestedCompareStrategy;
        protected MatchingAlgorithm<String> fNestedAlignStrategy;
        protected boolean fNestedIgnoreBlanks;
        private final TextDocumentFactory<S> fTextDocumentFactory;


        protected TextDifferenceBuilder(String leftDoc, String rightDoc, TextDocumentFactory<S> textDocumentFactory)
        {
            this(new StringSource("left", leftDoc, null), new StringSource("right", rightDoc, null), textDocumentFactory);
        }

        protected TextDifferenceBuilder(StringSource leftDoc, StringSource rightDoc, TextDocumentFactory<S> textDocumentFactory)
        {
            fNestedLeftSource = leftDoc;
            fNestedRightSource = rightDoc;
            fTextDocumentFactory = textDocumentFactory;
        }

        /**
         * Each call creates a new generator and tokenizes both texts again. Setter calls made
         * afterwards do not affect generators already built.
         */
        public TextDifferenceGenerator<S> build()
        {
            return new TextDifferenceGenerator<>(this);
        }

        public TextDifferenceBuilder<S> matchingAlgorithm(MatchingAlgorithm<String> stringAlignStrategy)
        {
            fNestedAlignStrategy = stringAlignStrategy;

            return this;
        }

        public TextDifferenceBuilder<S> ignoreBlanks(boolean ignoreBlank)
        {
            fNestedIgnoreBlanks = ignoreBlank;

            return this;
        }

    }

    /**
     * Word-level comparison: lexeme snippets, StrictStringCompare, LCS1, and blanks ignored so
     * whitespace tokens are never matched.
     */
    public static class LineDifferenceBuilder extends TextDifferenceBuilder<LexemeTextSnippet>
    {
        public LineDifferenceBuilder(String left, String right)
        {
            super(left, right, new LexicallyGroupedTextDocumentFactory());
            fNestedCompareStrategy = new StrictStringCompare();
            fNestedAlignStrategy = new LCS1<String>();
            fNestedIgnoreBlanks = true;
        }
    }

    /**
     * Line-level comparison: line snippets, WeakStringCompare, PatienceMatcher, and blank lines
     * kept as comparable lines.
     */
    public static class DocumentDifferenceBuilder extends TextDifferenceBuilder<LineTextSnippet>
    {
        public DocumentDifferenceBuilder(String left, String right)
        {
            this(left, right, new LineTextDocumentFactory());
        }

        public DocumentDifferenceBuilder(StringSource left, StringSource right)
        {
            super(left, right, new LineTextDocumentFactory());
            initialize();
        }

        private DocumentDifferenceBuilder(String left, String right, LineTextDocumentFactory lineTextDocumentFactory)
        {
            super(left, right, lineTextDocumentFactory);
            initialize();
        }

        public static DocumentDifferenceBuilder forMLX(String leftDoc, String rightDoc)
        {
            return new DocumentDifferenceBuilder(leftDoc, rightDoc, LineTextDocumentFactory.forMLX());
        }

        /**
         * Shared by both constructors, so the defaults are set after super() has stored the
         * sources and factory.
         */
        private void initialize()
        {
            fNestedCompareStrategy = new WeakStringCompare();
            fNestedAlignStrategy = new PatienceMatcher<String>();
            fNestedIgnoreBlanks = false;
        }

        public DocumentDifferenceBuilder compareFunction(CompareFunction<String> compareFunction)
        {
            fNestedCompareStrategy = compareFunction;

            return this;
        }
    }
}
