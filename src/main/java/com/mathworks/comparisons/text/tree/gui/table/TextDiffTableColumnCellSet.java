/*
 * Supplies cell renderers and a non-editing editor for the two columns of one side's text
 * difference table. The constructor builds one renderer per column, 0 and 1. Each renderer wraps
 * the base cell set's renderer in a fixed chain: column offset, deletion fading, the caller's side
 * customization, color bar painting, and background color. Both color steps use the color handlers
 * picked for this side. getCellEditor returns one shared NullTableCellEditor for every column.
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

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * Decorates base implementation by selecting appropriate coloring for the deleted cells.
 */
public class TextDiffTableColumnCellSet<S extends TextSnippet, T extends Difference<S> & Mergeable<S>>
        implements ColumnCellSet {
    private final CellRendererTransformer fRendererCustomization;
    private final ColorHandlers<T> fColorHandlers;
    private final ComparisonSide fComparisonSide;
    private final Predicate<T> fPaintDeletionPredicate;
    private final Transformer<T, S> fParameterRetriever;
    private final ColumnCellSet fBaseCellSet;
    private final List<TableCellRenderer> fCellRenderers;
    private final TableCellEditor fNullCellEditor;

    /**
     * Constructor.
     *
     * @param baseCellSet base cell set
     * @param rendererCustomization cell customizations to apply on top of standard customizations
     * @param colorHandlers store of color handlers for obtaining colors.
     * @param comparisonSide side of a difference.
     * @param paintCancelledDifferences determines whether a cancelled difference should be painted.
     * @param parameterRetriever retrieves parameter from difference.
     */
    public TextDiffTableColumnCellSet(ColumnCellSet baseCellSet,
                                      CellRendererTransformer rendererCustomization,
                                      ColorHandlersStore<S, T> colorHandlers,
                                      ComparisonSide comparisonSide,
                                      Predicate<T> paintCancelledDifferences,
                                      final Transformer<T, S> parameterRetriever) {
        fBaseCellSet = baseCellSet;
        fRendererCustomization = rendererCustomization;
        // Only the handlers for this comparison side are kept, since each instance renders a
        // single side.
        fColorHandlers = colorHandlers.getColorHandlers(comparisonSide);
        fComparisonSide = comparisonSide;
        fPaintDeletionPredicate = paintCancelledDifferences;
        fParameterRetriever = parameterRetriever;
        // This call must follow the other assignments, because createLayeredRenderer reads the
        // base cell set, customization, handlers, side, predicate and retriever.
        fCellRenderers = createCellRenderers();
        fNullCellEditor = new NullTableCellEditor();
    }

    private List<TableCellRenderer> createCellRenderers() {
        // Renderers are built only for columns 0 and 1. Asking getCellRenderer for any other index
        // throws IndexOutOfBoundsException from the list.
        final List<TableCellRenderer> cellRenderers = new ArrayList<TableCellRenderer>(2);

        cellRenderers.add(createLayeredRenderer(0));
        cellRenderers.add(createLayeredRenderer(1));

        return cellRenderers;
    }

    private TableCellRenderer createLayeredRenderer(int columnIndex) {
        // One predicate per column is shared by the color bar and background determinants, so both
        // decide row visibility the same way.
        final IsRowVisiblePredicate<S, T> isRowVisiblePredicate = new IsRowVisiblePredicate<S, T>(
                fParameterRetriever);

        final TableCellRenderer baseRenderer = fBaseCellSet.getCellRenderer(columnIndex);
        // The predicate handed to ColumnOffsetCellRenderer is true only for column index 0.
        final ColumnOffsetCellRenderer columnOffsetCellRenderer = new ColumnOffsetCellRenderer(
                baseRenderer,
                new Predicate<Integer>() {
                    @Override
                    public boolean evaluate(Integer colIndex) {
                        return 0 == colIndex;
                    }
                });
        // Deletion fading wraps the offset renderer and is controlled by the caller's
        // paintCancelledDifferences predicate.
        final DeletionFadingCellRenderer deletionFadingCellRenderer =
                new DeletionFadingCellRenderer<S, T>(columnOffsetCellRenderer, fPaintDeletionPredicate);
        // The side customization wraps the fading renderer, so it works on top of the standard
        // decorations rather than beneath them.
        final TableCellRenderer cellRenderer = fRendererCustomization.transform(
                deletionFadingCellRenderer, fComparisonSide);
        final TextTableColorBarPaintingCellRenderer colorBarPaintingCellRenderer =
                new TextTableColorBarPaintingCellRenderer<S, T>(cellRenderer,
                        new ColorBarColorDeterinant<S, T>(fColorHandlers, isRowVisiblePredicate));
        // The background renderer is the outermost layer and is the object the table calls. Each
        // inner layer receives the renderer built just before it.
        return new BackgroundColorSettingCellRenderer<S, T>(colorBarPaintingCellRenderer,
                new BackgroundColorDeterinant<S, T>(fColorHandlers, isRowVisiblePredicate));
    }

    @Override
    public TableCellRenderer getCellRenderer(int colNumber) {
        return fCellRenderers.get(colNumber);
    }

    @Override
    public TableCellEditor getCellEditor(int colNumber) {
        // The column number is ignored, so every column gets the same editor instance.
        return fNullCellEditor;
    }
}
