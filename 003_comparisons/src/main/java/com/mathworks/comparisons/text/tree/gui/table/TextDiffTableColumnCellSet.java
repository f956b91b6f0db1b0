/*
 * Builds, for one comparison side, two layered Swing cell renderers for a text difference table
 * and hands out a single shared editor for every column. The renderers are made by wrapping a base
 * column cell set in successive decorators. The constructor stores its collaborators, fetches that
 * side's color handlers from the store, and then builds both renderers eagerly. Each renderer
 * nests the base one inside a column-offset layer, then deletion fading, user customization, color
 * bar and background color, with background color outermost, so painting reaches the base renderer
 * through every layer.
 */
package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.hierarchical.table.BackgroundColorSettingCellRenderer;
import com.mathworks.comparisons.gui.hierarchical.table.CellRendererTransformer;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnCellSet;
import com.mathworks.comparisons.gui.hierarchical.table.ColumnOffsetCellRenderer;
import com.mathworks.comparisons.gui.hierarchical.table.DeletionFadingCellRenderer;
import com.mathworks.comparisons.gui.table.BackgroundColorDeterinant;
import com.mathworks.comparisons.gui.table.ColorBarColorDeterinant;
import com.mathworks.comparisons.gui.table.IsRowVisiblePredicate;
import com.mathworks.comparisons.merge.MergeDiffComparison;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * ColumnRendererSet for text differences. It accepts provided base set and additionally decorates returned cell renderers
 * by customizing them, adding fading for paint as deletion blocks, background color and color bar painting customization.
 *
 * @param <S> snippet type
 * @param <T> difference type
 */
public class TextDiffTableColumnCellSet<S extends TextSnippet, T extends Difference<S> & Mergeable<S>>
    implements ColumnCellSet {

    private final CellRendererTransformer fRendererCustomization;
    private final ColorHandlers<S, T> fColorHandlers;
    private final ComparisonSide fComparisonSide;
    private final Predicate<T> fPaintDeletionPredicate;
    private final Transformer<T, S> fParameterRetriever;
    private final ColumnCellSet fBaseCellSet;
    /**
     * Holds exactly two renderers, for columns 0 and 1, built once in the constructor and returned
     * on every getCellRenderer call.
     */
    private final List<TableCellRenderer> fCellRenderers;
    private final TableCellEditor fNullCellEditor;

    public TextDiffTableColumnCellSet(
        ColumnCellSet baseCellSet,
        CellRendererTransformer rendererCustomization,
        ColorHandlersStore<S, T, MergeDiffComparison<S, T>> colorHandlersStore,
        ComparisonSide comparisonSide,
        Predicate<T> paintDeletionPredicate,
        Transformer<T, S> parameterRetriever) {

        fBaseCellSet = baseCellSet;
        fRendererCustomization = rendererCustomization;
        // Resolved once here, so both renderers use the same handlers for their color bar and
        // background layers.
        fColorHandlers = colorHandlersStore.getColorHandlers(comparisonSide);
        fComparisonSide = comparisonSide;
        fPaintDeletionPredicate = paintDeletionPredicate;
        fParameterRetriever = parameterRetriever;
        // Must stay after the assignments above, because building the renderers reads the base
        // set, customization, color handlers, deletion predicate and parameter retriever.
        fCellRenderers = createCellRenderers();
        fNullCellEditor = new NullTableCellEditor();
    }

    private List<TableCellRenderer> createCellRenderers() {
        final List<TableCellRenderer> renderers = new ArrayList<>(2);
        for (int index = 0; index < 2; index++)
            renderers.add(createLayeredRenderer(index));

        return renderers;
    }

    private TableCellRenderer createLayeredRenderer(final int index) {
        // One visibility predicate per renderer, shared by its color bar and background
        // determinants so both judge rows through the same retriever.
        final IsRowVisiblePredicate predicate = new IsRowVisiblePredicate<>(fParameterRetriever);

        final TableCellRenderer cellRenderer = fBaseCellSet.getCellRenderer(index);
        // The offset layer gets a predicate that holds only for the value 0.
        final TableCellRenderer renderer1 = new ColumnOffsetCellRenderer(cellRenderer, new Predicate<Integer>() {
            @Override
            public boolean evaluate(Integer integer) {
                return 0 == integer;
            }
        });

        TableCellRenderer renderer2 = new DeletionFadingCellRenderer<>(renderer1, fPaintDeletionPredicate);
        //provide user style customizations
        TableCellRenderer renderer3 = fRendererCustomization.transform(renderer2, fComparisonSide);
        // Each layer wraps the previous one, so reordering these lines changes which decoration
        // sits outermost; the background layer returned below is the one the table calls.
        TableCellRenderer renderer4 = new TextTableColorBarPaintingCellRenderer<>(renderer3,
            new ColorBarColorDeterinant<S, T>(fColorHandlers.getColorBarHandler(), predicate));
        return new BackgroundColorSettingCellRenderer<>(renderer4, new BackgroundColorDeterinant<S, T>(fColorHandlers.getColorHandler(), predicate));
    }

    @Override
    public TableCellRenderer getCellRenderer(final int column) {
        // Only 0 and 1 are valid here; any other column makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return fCellRenderers.get(column);
    }

    @Override
    public TableCellEditor getCellEditor(int i) {
        // The same editor instance is returned for every column index, with no range check.
        return fNullCellEditor;
    }
}
