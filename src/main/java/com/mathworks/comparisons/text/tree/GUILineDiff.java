/*
 * Compares the sides of a single difference at lexeme level. For each source side given by the
 * side customization, the snippet is turned into a base string, and that string is built into a
 * lexically grouped text document. The documents are compared by a comparator from the injected
 * factory, using an LCS matcher that ignores blank snippets, and only the difference set is
 * returned. createDocuments and createSource walk the same source sides, so documents and sources
 * are keyed by the same sides. The transformer and the side customization are exposed so that
 * callers render highlights against the same base strings.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.algorithms.LCS1;
import com.mathworks.comparisons.algorithms.MatchingAlgorithm;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.DifferenceSet;
import com.mathworks.comparisons.difference.ImmutableComparisonCollection;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LexemeTextSnippet;
import com.mathworks.comparisons.difference.text.LexicallyGroupedTextDocumentFactory;
import com.mathworks.comparisons.difference.text.TextDocument;
import com.mathworks.comparisons.difference.text.TextDocumentFactory;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.StringSource;
import com.mathworks.comparisons.treeapi.build.Matcher;
import com.mathworks.comparisons.treeapi.main.Comparator;

import org.apache.commons.collections15.Transformer;

public class GUILineDiff<S extends TextSnippet, T extends Difference<S> & Mergeable<S>> {
    private final Transformer<S, String> fSnippetToBaseString;
    private final MergeUISideCustomization fSideCustomization;
    private final LineComparatorFactory fComparatorFactory;

    public GUILineDiff(Transformer<S, String> snippetToBaseString,
                       MergeUISideCustomization sideCustomization,
                       LineComparatorFactory comparatorFactory) {
        fSnippetToBaseString = snippetToBaseString;
        fSideCustomization = sideCustomization;
        fComparatorFactory = comparatorFactory;
    }

    public Transformer<S, String> getSnippetToBaseString() {
        return fSnippetToBaseString;
    }

    public MergeUISideCustomization getSideCustomization() {
        return fSideCustomization;
    }

    public DifferenceSet<LexemeTextSnippet, Difference<LexemeTextSnippet>> compareLine(T diff) {
        ComparisonCollection<TextDocument<LexemeTextSnippet>> docs = createDocuments(diff);
        // A new LCS1 instance is created on every call, so nothing is shared between comparisons.
        MatchingAlgorithm<String> algorithm = new LCS1<String>();
        // The factory keeps its default compare function, StrictStringCompare. Only the alignment
        // algorithm and the blank policy are set here.
        Matcher.Factory<TextDocument<LexemeTextSnippet>, LexemeTextSnippet> matcherFactory = new TextMatcher.LineMatcherFactory()
                .matchingAlgorithm(algorithm)
                .ignoreBlanks(true);

        Comparator<TextDocument<LexemeTextSnippet>, LexemeTextSnippet> comparator =
                fComparatorFactory.create(matcherFactory, createSource(diff));

        // The rest of the comparison result, such as graph model and score, is discarded; callers
        // receive only the differences.
        return comparator.compare(docs).getDifferences();
    }

    @SuppressWarnings("unchecked")
    private ComparisonCollection<TextDocument<LexemeTextSnippet>> createDocuments(T diff) {
        TextDocumentFactory docFactory = new LexicallyGroupedTextDocumentFactory();

        ImmutableComparisonCollection.Builder<TextDocument<LexemeTextSnippet>> docBuilder =
                new ImmutableComparisonCollection.Builder<TextDocument<LexemeTextSnippet>>();
        // Every source side gets a document, with no null check here, unlike createSource.
        for (ComparisonSide side : fSideCustomization.getSourceSides()) {
            docBuilder.set(side, docFactory.createTextDocument(fSnippetToBaseString.transform(diff.getSnippet(side))));
        }
        return docBuilder.build();
    }

    @SuppressWarnings("unchecked")
    private ComparisonCollection<ComparisonSource> createSource(T diff) {
        ImmutableComparisonCollection.Builder<ComparisonSource> sourceBuilder =
                new ImmutableComparisonCollection.Builder<>();
        for (ComparisonSide side : fSideCustomization.getSourceSides()) {
            StringSource source = createStringSource(
                    side.toString(),
                    fSnippetToBaseString.transform(diff.getSnippet(side)));
            // createStringSource returns null when the side's text is null. Such sides are left
            // out of the source collection but still have an entry in the document collection.
            if (source != null) {
                sourceBuilder.set(side, source);
            }
        }
        return sourceBuilder.build();
    }

    /**
     * The id is the side's toString value. The third StringSource argument is always passed as
     * null.
     */
    StringSource createStringSource(String id, String text) {
        return (text != null) ? new StringSource(id, text, null) : null;
    }
}
