/*
 * Builds the two columns of a parameter table by stacking renderer layers on a base cell set, and
 * uses matching stacks for editing. The constructor stores its parts and then builds a two-entry
 * renderer array and a two-entry editor array. Every field that createLayeredRenderer reads must
 * therefore be assigned before those calls. Renderers and editors are built once and returned by
 * column index, and each editor wraps a separate copy of the renderer stack.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlersStore;
import com.mathworks.comparisons.gui.table.BackgroundColorDeterinant;
import com.mathworks.comparisons.gui.table.ColorBarColorDeterinant;
import com.mathworks.comparisons.gui.table.IsRowVisiblePredicate;
import com.mathworks.comparisons.gui.table.RendererWrappingCellEditor;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public abstract class ParameterColumnCellSet<S, T extends Difference<S> & Mergeable<S>> implements ColumnCellSet {

    private final CellRendererTransformer fRendererCustomization;
    private final ColorHandlers<T> fColorHandlers;
    private final ComparisonSide fComparisonSide;
    private final Predicate<T> fPaintDeletionPredicate;
    private final Transformer<T, S> fParameterRetriever;
    private final ColumnCellSet fBaseCellSet;

    /**
     * Two entries, indexed by column number; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private final TableCellRenderer[] fCellRenderers;
    private final TableCellEditor[] fCellEditors;

    public ParameterColumnCellSet(final ColumnCellSet baseCellSet,
                                  final CellRendererTransformer cellDecoratorCustomization,
                                  final ColorHandlersStore<S, T> colorHandlersStore,
                                  final ComparisonSide comparisonSide,
                                  final Predicate<T> paintDeletionPredicate,
                                  final Transformer<T, S> parameterRetriever) {
        fBaseCellSet = baseCellSet;
        fRendererCustomization = cellDecoratorCustomization;
        // Color handlers are looked up once for this side and shared by the color-bar and
        // background layers of both columns.
        fColorHandlers = colorHandlersStore.getColorHandlers(comparisonSide);
        fComparisonSide = comparisonSide;
        fPaintDeletionPredicate = paintDeletionPredicate;
        fParameterRetriever = parameterRetriever;

        // Must stay at the end of the constructor, because createLayeredRenderer reads every field
        // set above.
        fCellRenderers = createCellRenderers();
        fCellEditors = createCellEditors();
    }

    private TableCellRenderer[] createCellRenderers() {
        return new TableCellRenderer[] {
                                           createLayeredRenderer(0),
                                           createLayeredRenderer(1)
                                       };
    }

    private TableCellEditor[] createCellEditors() {
        // Editors get freshly built stacks and do not share fCellRenderers, so each editor wraps
        // its own renderer instance.
        return new TableCellEditor[] {
                                         new RendererWrappingCellEditor(createLayeredRenderer(0)),
                                         new RendererWrappingCellEditor(createLayeredRenderer(1))
                                     };
    }

    private TableCellRenderer createLayeredRenderer(final int column) {
        // Row visibility is judged through the snippet retriever. The same predicate instance is
        // passed to both color layers, so they agree on which rows get color.
        IsRowVisiblePredicate<S, T> rowVisiblePredicate = new IsRowVisiblePredicate<S, T>(fParameterRetriever);
        TableCellRenderer layeredRenderer = fBaseCellSet.getCellRenderer(column);
        layeredRenderer = new ColumnOffsetCellRenderer(layeredRenderer, new Predicate<Integer>() {
            @Override
            public boolean evaluate(Integer columnIndex) {
                return ParameterTableModel.NAME_COLUMN == columnIndex.intValue();
            }
        });
        // Layers wrap from the inside out: the base, then the column offset, then fading, then the
        // side customization, then strike-through and the color bar, with the background layer
        // outermost. The customization, such as the target-side conflict icon, therefore sits
        // above fading but below strike-through and the color layers. Reordering changes which
        // layer sees another's output.
        layeredRenderer = new DeletionFadingCellRenderer<S, T>(layeredRenderer, fPaintDeletionPredicate);
        layeredRenderer = fRendererCustomization.transform(layeredRenderer, fComparisonSide);
        layeredRenderer = new StrikeThroughPaintingCellRenderer<S, T>(layeredRenderer, fPaintDeletionPredicate);
        layeredRenderer = new ParameterTableColorBarPaintingCellRenderer<S, T>(layeredRenderer, new ColorBarColorDeterinant<S, T>(fColorHandlers, rowVisiblePredicate));
        layeredRenderer = new BackgroundColorSettingCellRenderer<S, T>(layeredRenderer, new BackgroundColorDeterinant<S, T>(fColorHandlers, rowVisiblePredicate));
        return layeredRenderer;
    }

    @Override
    public TableCellRenderer getCellRenderer(final int column) {
        // Returns the prebuilt instance, so one renderer serves every cell in the column.
        return fCellRenderers[column];
    }

    @Override
    public TableCellEditor getCellEditor(final int column) {
        return fCellEditors[column];
    }

}
