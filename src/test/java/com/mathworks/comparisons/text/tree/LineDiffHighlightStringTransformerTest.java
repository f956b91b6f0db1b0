/*
 * Checks which words LineDiffHighlightStringTransformer marks within a single line difference. A
 * difference is built from two one-line TextSnippets and passed to a GUILineDiff backed by a flat
 * two-way comparator. The transformer is then asked for highlights on one fixed side, and the
 * highlighted snippet texts are collected in order for comparison.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.difference.text.LineTextDocumentFactory;
import com.mathworks.comparisons.difference.text.TextDifference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoSourceDifference;
import com.mathworks.comparisons.gui.hierarchical.merge.TwoWayMergeUICustomization;
import com.mathworks.comparisons.gui.hierarchical.string.StringHighlight;
import com.mathworks.comparisons.treeapi.build.two.TwoWayComparator;
import com.mathworks.comparisons.treeapi.util.FlatTreeModel;
import com.mathworks.comparisons.util.Side;
import org.junit.Test;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LineDiffHighlightStringTransformerTest {

    /**
     * Takes only the first snippet of the document made from the text, so callers pass a single
     * line.
     */
    private static TextSnippet line(String text) {
        return new LineTextDocumentFactory().createTextDocument(text).getTextSnippets().get(0);
    }

    /** A two-way merge difference over the two lines, as the text views show them. */
    private static TwoSourceDifference<TextSnippet> difference(String left, String right) {
        // A null text leaves that side without a snippet, which gives a line present on one side
        // only; copy() returns this same instance, so a copy shares all state with the original.
        return new BaseTwoWayMergeDifference<TextSnippet>(
                new TextDifference<>(null, null, left == null ? null : line(left), right == null ? null : line(right)), null) {
            @Override
            public TwoSourceDifference<TextSnippet> copy() {
                return this;
            }
        };
    }

    private static List<String> highlightedWords(TwoSourceDifference<TextSnippet> difference, Side side) {
        // The first lambda maps a snippet to its text and null to null; the comparator factory
        // ignores the sources and always builds a flat tree model.
        GUILineDiff<TextSnippet, TwoSourceDifference<TextSnippet>> lineDiff = new GUILineDiff<>(
                snippet -> snippet == null ? null : snippet.getText(),
                new TwoWayMergeUICustomization<>(false),
                (matcherFactory, sources) -> new TwoWayComparator<>(matcherFactory, new FlatTreeModel.Factory<>()));
        LineDiffHighlightStringTransformer<TextSnippet, TwoSourceDifference<TextSnippet>> transformer =
                new LineDiffHighlightStringTransformer<>(lineDiff, d -> side, d -> Color.YELLOW);
        List<String> words = new ArrayList<>();
        for (StringHighlight highlight : transformer.transform(difference).getStringHighlights()) {
            words.add(highlight.getStringSnippet().getText());
        }
        return words;
    }

    @Test
    public void changedWordsOfAModifiedLineAreHighlightedOnEachSide() {
        TwoSourceDifference<TextSnippet> modified = difference("the quick brown fox", "the slow brown cat");
        // Only "quick" and "fox" differ from the right line's "slow" and "cat"; the shared words
        // "the" and "brown" get no highlight.
        assertEquals(List.of("quick", "fox"), highlightedWords(modified, Side.LEFT));
        assertEquals(List.of("slow", "cat"), highlightedWords(modified, Side.RIGHT));
    }

    @Test
    public void aLineOnOneSideOnlyHasNoHighlight() {
        // With no right-hand line there is nothing to diff against, so the left side is expected
        // to get an empty list.
        assertEquals(List.of(), highlightedWords(difference("gone", null), Side.LEFT));
    }
}
