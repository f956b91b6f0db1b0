/*
 * Renders a two-column, read-only table for differences whose snippets group several lines: column
 * 0 shows line numbers and column 1 shows line text, one component per line. Each column owns a
 * LineSnippetRetriever that its LineComponentRetriever points at a line before the highlight
 * transformer runs. The transformers receive only the difference, so they reach the line being
 * drawn through that shared index. Text lines combine line-diff and find highlights, while line
 * numbers get find highlights only. Label and strike-through components are cached per line index
 * and reused across rows.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.gui.cell.StrikeThroughLayerBuilder;
import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.find.FindHighlightStringTransformer;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.string.TextHighlightLabelBuilder;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.text.tree.GUILineDiff;
import com.mathworks.comparisons.text.tree.LineComparatorFactory;
import com.mathworks.comparisons.text.tree.LineDiffHighlightStringTransformer;
import com.mathworks.comparisons.text.tree.gui.CombinedHighlightStringTransformer;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public class GroupedSnippetColumnCellSet<T extends Difference<LineGroupedTextSnippet>
        & Mergeable<LineGroupedTextSnippet>> implements ColumnCellSet {

    /**
     * Renderers are held by column index, 0 for line numbers and 1 for text; any other index makes
     * getCellRenderer throw IndexOutOfBoundsException.
     */
    private final List<TableCellRenderer> fCellRenderers;

    private final Transformer<T, LineGroupedTextSnippet> fShowingSnippetRetriever;
    private final Transformer<T, ComparisonSide> fShowingSideRetriever;
    private final Transformer<T, Color> fColorHandlerRetriever;
    private final FindAppSet fFindAppSet;
    private final Predicate<T> fPaintStrikeThroughPredicate;
    private final MergeUISideCustomization fMergeUISideCustomization;
    private final LineComparatorFactory fLineComparatorFactory;

    public GroupedSnippetColumnCellSet(FindAppSet findAppSet,
                                       Transformer<T, LineGroupedTextSnippet> showingSnippetRetriever,
                                       Transformer<T, ComparisonSide> showingSideRetriever,
                                       Transformer<T, Color> colorHandlerRetriever,
                                       Predicate<T> paintStrikeThroughPredicate,
                                       MergeUISideCustomization mergeUISideCustomization,
                                       LineComparatorFactory lineComparatorFactory) {
        fFindAppSet = findAppSet;
        fShowingSnippetRetriever = showingSnippetRetriever;
        fShowingSideRetriever = showingSideRetriever;
        fColorHandlerRetriever = colorHandlerRetriever;
        fPaintStrikeThroughPredicate = paintStrikeThroughPredicate;
        fMergeUISideCustomization = mergeUISideCustomization;
        fLineComparatorFactory = lineComparatorFactory;

        // The order of the adds below fixes the column indexes.
        fCellRenderers = new ArrayList<>(2);
        fCellRenderers.add(createLineNumberColumnRenderer());
        fCellRenderers.add(createTextColumnRenderer());
    }

    private TableCellRenderer createLineNumberColumnRenderer() {
        // This retriever is shared by the find transformer below and by the
        // LineComponentRetriever, which sets its line index before each line is rendered.
        LineSnippetRetriever lineSnippetRetriever = new LineSnippetRetriever();
        Transformer<T, HighlightedString> findHighlightStringTransformer
                = new FindHighlightStringTransformer<>(fFindAppSet, snippetSource -> {
            LineGroupedTextSnippet lineGroup = fShowingSnippetRetriever.transform(snippetSource);
            LineTextSnippet lineSnippet = lineSnippetRetriever.transform(lineGroup);
            // Find matches line numbers as decimal text, e.g. line number 42 becomes "42"; a
            // missing group gives null and so no highlights.
            return (lineSnippet == null ? null : Integer.toString(lineSnippet.getLineNumber()));
        });
        return new GroupedSnippetLayoutCellRenderer<>(fShowingSnippetRetriever,
                new LineComponentRetriever<>(lineSnippetRetriever, findHighlightStringTransformer,
                        fPaintStrikeThroughPredicate));
    }

    private TableCellRenderer createTextColumnRenderer() {
        LineSnippetRetriever lineSnippetRetriever = new LineSnippetRetriever();
        // Turns a group into the text of the line at the retriever's current index; GUILineDiff
        // uses the same mapper to get line text.
        Transformer<LineGroupedTextSnippet, String> mapper = snippetGroup -> {
            LineTextSnippet lineSnippet = lineSnippetRetriever.transform(snippetGroup);
            return (lineSnippet == null ? null : lineSnippet.getText());
        };
        // Row text for find: the showing snippet of the difference, reduced to its current line.
        Function<T, String> itemToString = snippetSource -> {
            LineGroupedTextSnippet lineGroup = fShowingSnippetRetriever.transform(snippetSource);
            return mapper.transform(lineGroup);
        };
        // Line-diff highlights, using the showing side and color per difference, are combined
        // first, then find highlights, all over the current line's text.
        CombinedHighlightStringTransformer<T> combinedHighlightStringTransformer =
                new CombinedHighlightStringTransformer<>(Arrays.asList(
                        new LineDiffHighlightStringTransformer<LineGroupedTextSnippet, T>(
                                new GUILineDiff<>(mapper, fMergeUISideCustomization,
                                        fLineComparatorFactory),
                                fShowingSideRetriever,
                                fColorHandlerRetriever),
                        new FindHighlightStringTransformer<>(
                                fFindAppSet,
                                itemToString)),
                        itemToString);
        return new GroupedSnippetLayoutCellRenderer<>(fShowingSnippetRetriever, new LineComponentRetriever<>(
                lineSnippetRetriever, combinedHighlightStringTransformer, fPaintStrikeThroughPredicate));
    }

    @Override
    public TableCellRenderer getCellRenderer(int columnIndex) {
        return fCellRenderers.get(columnIndex);
    }

    @Override
    public TableCellEditor getCellEditor(int columnIndex) {
        // editing is not supported
        throw new UnsupportedOperationException();
    }

    /**
     * Picks one line out of a group through a mutable index, because transform receives only the
     * group; callers set the index before each call, and a null group gives null.
     */
    private static class LineSnippetRetriever
            implements Transformer<LineGroupedTextSnippet, LineTextSnippet> {
        /**
         * Starts at the first line; volatile makes each write visible to reads on other threads.
         */
        private volatile int fLineIdx = 0;

        private void setLineIndex(int lineIdx) {
            fLineIdx = lineIdx;
        }

        @Override
        public LineTextSnippet transform(LineGroupedTextSnippet snippetGroup) {
            return snippetGroup == null ? null : snippetGroup.getLineSnippets().get(fLineIdx);
        }
    }

    /**
     * Builds the component for one line of one difference: points the shared retriever at the
     * line, computes the highlighted string, puts it on a cached label builder and, when the
     * predicate holds, wraps it in a cached strike-through layer.
     */
    private static class LineComponentRetriever<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
            implements GroupedSnippetLayoutCellRenderer.LineComponentRetriever<T> {
        private final LineSnippetRetriever fLineSnippetRetriever;
        private final Transformer<T, HighlightedString> fHighlightRetriever;
        private final Predicate<T> fPaintStrikeThroughPredicate;
        /**
         * Both caches are indexed by line index and only grow. Missing builders up to the
         * requested index are appended, so each sits at its line index. Each cached builder,
         * and its component, is reused for every row showing that line index.
         */
        private final List<TextHighlightLabelBuilder> fLabelCache;
        private final List<StrikeThroughLayerBuilder> fStrikeCache;

        private LineComponentRetriever(LineSnippetRetriever lineSnippetRetriever,
                                       Transformer<T, HighlightedString> highlightRetriever,
                                       Predicate<T> paintStrikethroughPredicate) {
            fLineSnippetRetriever = lineSnippetRetriever;
            fHighlightRetriever = highlightRetriever;
            fPaintStrikeThroughPredicate = paintStrikethroughPredicate;

            fLabelCache = new ArrayList<>();
            fStrikeCache = new ArrayList<>();
        }

        @Override
        public JComponent getComponent(T renderedObject, int lineIndex) {
            // several lines are rendered with the same retriever, so the line index is set before each line
            fLineSnippetRetriever.setLineIndex(lineIndex);
            JComponent highlightLabel = createHighlightLabel(renderedObject, lineIndex);
            highlightLabel = decorateWithStrikeThrough(renderedObject, lineIndex, highlightLabel);
            // A zero minimum width with the minimum row height keeps each line at least one table
            // row tall while letting it shrink horizontally.
            highlightLabel.setMinimumSize(new Dimension(0, TableUtils.minRowHeight()));
            return highlightLabel;
        }

        private JComponent createHighlightLabel(T renderedObject, int lineIndex) {
            // Must run after setLineIndex in getComponent, since the transformer reads the line
            // through the shared retriever.
            HighlightedString highlightedString = fHighlightRetriever.transform(renderedObject);
            return getLabelFromCacheOrCreateNew(lineIndex).setHighlightedString(
                    highlightedString).getComponent();
        }

        private TextHighlightLabelBuilder getLabelFromCacheOrCreateNew(int lineIndex) {
            // E.g. with 2 cached builders and lineIndex 4, builders named "Table.cellRenderer.2",
            // ".3" and ".4" are appended, and index 4 is returned.
            while (fLabelCache.size() <= lineIndex) {
                TextHighlightLabelBuilder textHighLightLabelBuilder = new TextHighlightLabelBuilder();
                textHighLightLabelBuilder.setName("Table.cellRenderer." + fLabelCache.size());
                textHighLightLabelBuilder.setMonospaceFont();
                fLabelCache.add(textHighLightLabelBuilder);
            }
            return fLabelCache.get(lineIndex);
        }

        private JComponent decorateWithStrikeThrough(T renderedObject, int lineIndex, JComponent component) {
            // Only differences matching the predicate are struck through; any other difference
            // keeps the plain label.
            if (!fPaintStrikeThroughPredicate.evaluate(renderedObject)) {
                return component;
            }

            return getStrikeThroughFromCacheOrCreateNew(lineIndex)
                    .setBaseComponent(component).getComponent();
        }

        private StrikeThroughLayerBuilder getStrikeThroughFromCacheOrCreateNew(int lineIndex) {
            // This cache grows only when a strike-through is drawn, so it can be shorter than the
            // label cache, yet each builder still sits at its line index.
            while (fStrikeCache.size() <= lineIndex) {
                fStrikeCache.add(new StrikeThroughLayerBuilder());
            }
            return fStrikeCache.get(lineIndex);
        }
    }
}
