/*
 * Supplies the two cell renderers of a grouped text-snippet table: column 0 shows line numbers and
 * column 1 line text, both taken from the snippet that the showing-snippet transformer picks from
 * each difference. Each column has its own line-index holder, shared between that column's string
 * transformers and its line component retriever. The retriever sets the index for a line and then
 * asks the highlight transformer, which reads the line at that index. The text column combines
 * line-difference highlighting with find-match highlighting, while the number column uses
 * find-match highlighting alone, and both can wrap lines in a strike-through layer.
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
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.string.TextHighlightLabelBuilder;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.text.tree.LineDiffHighlightStringTransformer;
import com.mathworks.comparisons.text.tree.gui.CombinedHighlightStringTransformer;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * This class creates and provides two TableCellRenderers for rendering a table with two columns.
 * <br>
 * The first column is the "line numbers" column. Each cell contains the line number for every line in the
 * snippet currently selected by the showing snippet retriever in the constructor.
 * <br>
 * The second column is the text column. Its lines are drawn using:
 * <br>
 * A transformer giving the side of the difference currently displayed.
 * A transformer giving the highlight color for the side of the difference currently displayed.
 * A predicate determining if the lines are drawn struck through.
 * <br>
 * Both columns also highlight find matches.
 *
 * @param <T> the type of difference used in the table's model; its snippets are {@link LineGroupedTextSnippet}s.
 */
public class GroupedSnippetColumnCellSet<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> implements ColumnCellSet {

    /**
     * Index 0 holds the line-number renderer and index 1 the text renderer, and getCellRenderer
     * looks them up by model column index.
     */
    private final List<TableCellRenderer> fCellRenderers;
    private final Transformer<T, LineGroupedTextSnippet> fShowingSnippetRetriever;
    private final Transformer<T, ComparisonSide> fShowingSideRetriever;
    private final Transformer<T, Color> fColorHandlerRetriever;
    private final FindAppSet fFindAppSet;
    private final Predicate<T> fPaintStrikeThroughPredicate;

    public GroupedSnippetColumnCellSet(FindAppSet findAppSet,
                                       Transformer<T, LineGroupedTextSnippet> showingSnippetRetriever,
                                       Transformer<T, ComparisonSide> showingSideRetriever,
                                       Transformer<T, Color> colorHandlerRetriever,
                                       Predicate<T> paintStrikeThroughPredicate) {
        // Fields are assigned before the renderers are built because the text column hands the
        // side, color and find objects to its transformers when they are constructed.
        fFindAppSet = findAppSet;
        fShowingSnippetRetriever = showingSnippetRetriever;
        fShowingSideRetriever = showingSideRetriever;
        fColorHandlerRetriever = colorHandlerRetriever;
        fPaintStrikeThroughPredicate = paintStrikeThroughPredicate;
        fCellRenderers = new ArrayList<TableCellRenderer>(2);
        fCellRenderers.add(createLineNumberColumnRenderer());
        fCellRenderers.add(createTextColumnRenderer());
    }

    private TableCellRenderer createLineNumberColumnRenderer() {
        final LineSnippetRetriever lineSnippetRetriever = new LineSnippetRetriever();
        // The line number is turned into a string so that find matches can be highlighted in it; a
        // missing group or line gives null.
        FindHighlightStringTransformer<T> highlightTransformer = new FindHighlightStringTransformer<T>(
                fFindAppSet, new Transformer<T, String>() {
                    @Override
                    public String transform(T input) {
                        LineGroupedTextSnippet snippet = fShowingSnippetRetriever.transform(input);
                        LineTextSnippet line = lineSnippetRetriever.transform(snippet);
                        return line == null ? null : Integer.toString(line.getLineNumber());
                    }
                });
        LineComponentRetriever<T> componentRetriever = new LineComponentRetriever<T>(lineSnippetRetriever, highlightTransformer, fPaintStrikeThroughPredicate);
        return new GroupedSnippetLayoutCellRenderer<T>(fShowingSnippetRetriever, componentRetriever);
    }

    private TableCellRenderer createTextColumnRenderer() {
        // Kept separate from the number column's index holder, so rendering one column never
        // shifts the other column's current line.
        final LineSnippetRetriever lineSnippetRetriever = new LineSnippetRetriever();
        // Maps a group to the text of its current line, using the index most recently set by the
        // component retriever.
        final Transformer<LineGroupedTextSnippet, String> snippetToString = new Transformer<LineGroupedTextSnippet, String>() {
            @Override
            public String transform(LineGroupedTextSnippet snippet) {
                LineTextSnippet line = lineSnippetRetriever.transform(snippet);
                return line == null ? null : line.getText();
            }
        };
        final Transformer<T, String> differenceToString = new Transformer<T, String>() {
            @Override
            public String transform(T input) {
                LineGroupedTextSnippet snippet = fShowingSnippetRetriever.transform(input);
                return snippetToString.transform(snippet);
            }
        };
        // The list feeds both line-difference and find-match highlighting, and differenceToString
        // is passed to the combined transformer as well.
        CombinedHighlightStringTransformer<T> highlightTransformer =
                new CombinedHighlightStringTransformer<T>(
                        Arrays.asList(
                            new LineDiffHighlightStringTransformer<T>(snippetToString, fShowingSideRetriever, fColorHandlerRetriever),
                            new FindHighlightStringTransformer<T>(fFindAppSet, differenceToString))
                        ,
                        differenceToString);

        LineComponentRetriever<T> componentRetriever = new LineComponentRetriever<T>(lineSnippetRetriever, highlightTransformer, fPaintStrikeThroughPredicate);

        return new GroupedSnippetLayoutCellRenderer<T>(fShowingSnippetRetriever, componentRetriever);
    }


    @Override
    public TableCellRenderer getCellRenderer(int modelIndex) {
        // Any index other than 0 or 1 makes the list throw IndexOutOfBoundsException.
        return fCellRenderers.get(modelIndex);
    }

    @Override
    public TableCellEditor getCellEditor(int modelIndex) {
        // Cells are render-only, so asking for an editor always throws.
        throw new UnsupportedOperationException();
    }

    private static class LineSnippetRetriever implements Transformer<LineGroupedTextSnippet, LineTextSnippet> {
        /**
         * The current line position inside a group, set through setLineIndex before any transform
         * reads it; volatile makes each write visible to reads on other threads.
         */
        private volatile int fLineIdx = 0;

        private void setLineIndex(int idx) {
            fLineIdx = idx;
        }

        @Override
        public LineTextSnippet transform(LineGroupedTextSnippet input) {
            // A null group gives null, and an index past the group's last line makes the list
            // throw IndexOutOfBoundsException.
            return input == null ? null : input.getLineSnippets().get(fLineIdx);
        }
    }

    /**
     * Builds the component for one line of a group: a monospaced highlight label, wrapped in a
     * strike-through layer when the predicate holds for the difference.
     */
    private static class LineComponentRetriever<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>>
                                                    implements GroupedSnippetLayoutCellRenderer.LineComponentRetriever<T> {

        private final LineSnippetRetriever fLineSnippetRetriever;
        private final Transformer<T, HighlightedString> fHighlightRetriever;
        private final Predicate<T> fPaintStrikeThroughPredicate;

        /**
         * Builders are cached per line index, so each row position reuses the same label and
         * strike-through builder on every call instead of creating new ones.
         */
        private final List<TextHighlightLabelBuilder> fLabelCache;
        private final List<StrikeThroughLayerBuilder> fStrikeCache;

        private LineComponentRetriever(LineSnippetRetriever lineSnippetRetriever,
                                       Transformer<T, HighlightedString> highlightRetriever,
                                       Predicate<T> paintStrikeThroughPredicate) {
            fLineSnippetRetriever = lineSnippetRetriever;
            fHighlightRetriever = highlightRetriever;
            fPaintStrikeThroughPredicate = paintStrikeThroughPredicate;

            fLabelCache = new ArrayList<TextHighlightLabelBuilder>();
            fStrikeCache = new ArrayList<StrikeThroughLayerBuilder>();
        }

        @Override
        public JComponent getComponent(T grouped, int row) {
            // Must run first: the highlight transformer reads the line at this index, so without
            // this step it would show whatever line was rendered before.
            fLineSnippetRetriever.setLineIndex(row);
            JComponent component = decorateWithStrikeThrough(grouped, row, createHighlightLabel(grouped, row));
            // Make each row expand to the same height, thereby letting us fill up the table
            component.setMinimumSize(new Dimension(0, TableUtils.minRowHeight()));
            return component;
        }

        private JComponent createHighlightLabel(T grouped, int row) {
            // Yields the highlighted text or line number for the line chosen by the index set in
            // getComponent.
            HighlightedString highlight = fHighlightRetriever.transform(grouped);

            return getLabelFromCacheOrCreateNew(row).setHighlightedString(highlight).getComponent();
        }

        private TextHighlightLabelBuilder getLabelFromCacheOrCreateNew(int row) {
            // An existing builder at this position is reused. Otherwise new builders are appended
            // until the cache covers index `row`, so each builder sits at the index it is named for.
            if (fLabelCache.size() > row) {
                return fLabelCache.get(row);
            }
            else {
                TextHighlightLabelBuilder labelBuilder = null;
                // With two cached builders and row 4, this loop creates builders at indices 2, 3
                // and 4, named Table.cellRenderer.2 to Table.cellRenderer.4, and returns the last
                // one, which sits at index 4.
                while (fLabelCache.size() <= row) {
                    labelBuilder = new TextHighlightLabelBuilder();
                    // set a unique name on all text highlight labels so they can be retrieved later
                    labelBuilder.setName("Table.cellRenderer." + fLabelCache.size());
                    labelBuilder.setMonospaceFont();
                    fLabelCache.add(labelBuilder);
                }
                return labelBuilder;
            }
        }

        private JComponent decorateWithStrikeThrough(T grouped, int row, JComponent component) {
            // When the predicate is false, the plain label is returned and no strike-through
            // builder is created for this row.
            return fPaintStrikeThroughPredicate.evaluate(grouped) ?
                    getStrikeThroughFromCacheOrCreateNew(row).setBaseComponent(component).getComponent()
                    :
                    component;
        }

        private StrikeThroughLayerBuilder getStrikeThroughFromCacheOrCreateNew(int row) {
            // Grows the cache one builder at a time until index row exists; for example, size 1
            // with row 2 adds indices 1 and 2. A row that is already covered reuses its existing
            // builder.
            while (fStrikeCache.size() <= row) {
                fStrikeCache.add(new StrikeThroughLayerBuilder());
            }
            return fStrikeCache.get(row);
        }
    }
}
