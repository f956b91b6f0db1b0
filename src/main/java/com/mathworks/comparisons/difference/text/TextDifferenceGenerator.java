/*
 * Compares two string sources by turning each into a document of snippets and matching them with a
 * TwoWayComparator built from a builder's settings. Each concrete builder picks a document factory
 * and default compare, alignment and blank-handling settings. The fluent setters can override
 * these before build hands the builder to the private constructor. Each call to
 * generateDifferences reads both sources' text again and builds fresh documents, so the whole
 * match is repeated. LineDifferenceBuilder produces lexeme snippets with a strict compare and LCS.
 * DocumentDifferenceBuilder produces line snippets with a weak compare and patience matching.
 */
package com.mathworks.comparisons.difference.text;

import com.mathworks.comparisons.algorithms.CompareFunction;
import com.mathworks.comparisons.algorithms.LCS1;
import com.mathworks.comparisons.algorithms.MatchingAlgorithm;
import com.mathworks.comparisons.algorithms.PatienceMatcher;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceGenerator;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.SideUtil;
import com.mathworks.comparisons.difference.two.ImmutableTwoSrcCollection;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.text.tree.TextMatcher;
import com.mathworks.comparisons.treeapi.build.two.TwoWayComparator;
import com.mathworks.comparisons.treeapi.util.FlatTreeModel;
import com.mathworks.comparisons.util.Side;

/**
 * Given two documents of lines, applies a matching strategy to the lines of the two documents, and generates differences of the input
 * documents
 *
 */
public class TextDifferenceGenerator<S extends TextSnippet> implements DifferenceGenerator<S, Difference<S>> {
    private final StringSource fLeftSource;
    private final StringSource fRightSource;
    private final TwoWayComparator<TextDocument<S>, S> fComparator;
    private final TextDocumentFactory<S> fTextDocumentFactory;

    /**
     * The builder's settings are copied once here, so changing the builder afterwards does not
     * affect this generator.
     */
    private TextDifferenceGenerator(TextDifferenceBuilder<S> builder) {
        fLeftSource = builder.fNestedLeftSource;
        fRightSource = builder.fNestedRightSource;

        // One matcher is shared by every comparison this generator runs. The lambda below ignores
        // its two source arguments and always returns this matcher.
        TextMatcher<S> matcher = new TextMatcher<>(builder.fNestedAlignStrategy,
                builder.fNestedCompareStrategy,
                builder.fNestedIgnoreBlanks,
                Side.LEFT,
                Side.RIGHT);

        // The model function builds a new flat tree model on each call, so the documents' snippets
        // are matched as flat sequences.
        fComparator = new TwoWayComparator<>(
                (leftSrc, rightSrc) -> matcher,
                side -> new FlatTreeModel<>());

        fTextDocumentFactory = builder.fTextDocumentFactory;
    }

    @Override
    public DifferenceSet<S, Difference<S>> generateDifferences() {
        // The left document is built first and the right second, matching the LEFT, RIGHT order
        // the matcher was given.
        ImmutableTwoSrcCollection<TextDocument<S>> twoSrcDocuments = new ImmutableTwoSrcCollection<>(
                fTextDocumentFactory.createTextDocument(fLeftSource.getText()),
                fTextDocumentFactory.createTextDocument(fRightSource.getText()));
        return fComparator.compare(twoSrcDocuments).getDifferences();
    }

    /**
     * Returns the StringSource corresponding to a Side.
     *
     * @param side for source retrieval
     * @return the source corresponding to a side
     */
    public StringSource getSource(Side side) {
        return SideUtil.getForSide(side, fLeftSource, fRightSource);
    }

    /**
     * Subclasses fix the document factory and set default strategies in their constructors.
     * Callers can then change them through the fluent methods before calling build.
     */
    public static abstract class TextDifferenceBuilder<S extends TextSnippet> {
        private final StringSource fNestedLeftSource;
        private final StringSource fNestedRightSource;
        private final TextDocumentFactory<S> fTextDocumentFactory;

        /**
         * The base class leaves these null and false; each concrete subclass constructor assigns
         * its defaults.
         */
        protected CompareFunction<String> fNestedCompareStrategy;
        protected MatchingAlgorithm<String> fNestedAlignStrategy;
        protected boolean fNestedIgnoreBlanks;

        protected TextDifferenceBuilder(String leftSrcText, String rightSrcText, TextDocumentFactory<S> factory) {
            // The wrapped sources are named "left" and "right" and are given null as their third
            // argument.
            this(new StringSource("left", leftSrcText, null), new StringSource("right", rightSrcText, null), factory);
        }

        protected TextDifferenceBuilder(StringSource leftSource, StringSource rightSource, TextDocumentFactory<S> factory) {
            fNestedLeftSource = leftSource;
            fNestedRightSource = rightSource;
            fTextDocumentFactory = factory;
        }

        /**
         * Each call returns an independent generator built from the settings current at that
         * moment.
         */
        public TextDifferenceGenerator<S> build() {
            return new TextDifferenceGenerator<>(this);
        }

        /**
         * This returns the base builder type, so a chain that calls it can no longer reach
         * subclass methods such as compareFunction.
         */
        public TextDifferenceBuilder<S> matchingAlgorithm(MatchingAlgorithm<String> matchingAlgorithm) {
            fNestedAlignStrategy = matchingAlgorithm;
            return this;
        }

        public TextDifferenceBuilder<S> ignoreBlanks(boolean ignore) {
            fNestedIgnoreBlanks = ignore;
            return this;
        }
    }

    /**
     * Builds lexeme-level differences between two strings. Blanks are ignored and equality is
     * strict.
     */
    public static class LineDifferenceBuilder extends TextDifferenceBuilder<LexemeTextSnippet> {
        public LineDifferenceBuilder(String leftSrcText, String rightSrcText) {
            super(leftSrcText, rightSrcText, new LexicallyGroupedTextDocumentFactory());

            fNestedCompareStrategy = new StrictStringCompare();
            fNestedAlignStrategy = new LCS1<>();
            fNestedIgnoreBlanks = true;
        }
    }

    public static class DocumentDifferenceBuilder extends TextDifferenceBuilder<LineTextSnippet> {
        public DocumentDifferenceBuilder(String leftSrcText, String rightSrcText) {
            this(leftSrcText, rightSrcText, new LineTextDocumentFactory());
        }

        private DocumentDifferenceBuilder(String leftSrcText, String rightSrcText, LineTextDocumentFactory lineTextDocumentFactory) {
            super(leftSrcText, rightSrcText, lineTextDocumentFactory);
            // The defaults are set after the super call, so fluent calls made after construction
            // override them.
            initialize();
        }

        public static DocumentDifferenceBuilder forMLX(String leftSrcText, String rightSrcText) {
            // Same defaults as the public constructor, but the documents come from the
            // MLX-specific line factory.
            return new DocumentDifferenceBuilder(leftSrcText, rightSrcText, LineTextDocumentFactory.forMLX());
        }

        private void initialize() {
            fNestedCompareStrategy = new WeakStringCompare();
            fNestedAlignStrategy = new PatienceMatcher<>();
            fNestedIgnoreBlanks = false;
        }

        /**
         * This returns the subclass type, so call it before matchingAlgorithm or ignoreBlanks in a
         * chain.
         */
        public DocumentDifferenceBuilder compareFunction(CompareFunction<String> compareFunction) {
            fNestedCompareStrategy = compareFunction;
            return this;
        }
    }
}
