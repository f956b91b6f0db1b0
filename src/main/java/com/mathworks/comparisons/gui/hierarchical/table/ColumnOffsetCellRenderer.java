package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.gui.cell.OffsetPaddingPanelBuilder;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;

/**
 * <p>{@code ColumnOffsetCellRenderer} adds offset padding to the contents of cells in the columns
 * accepted by a predicate. Cells in other columns are rendered by the base renderer unchanged.
 * </p>
 */
public class ColumnOffsetCellRenderer implements TableCellRenderer {

    /**
     * This renderer is always called first, so cells in columns the predicate rejects come back
     * exactly as it produced them.
     */
    private final TableCellRenderer fBaseCellRenderer;
    /**
     * Evaluated with the view column index passed to the renderer, not the model index, so
     * reordering columns changes which cells are padded.
     */
    private final Predicate<Integer> fColumnPredicate;
    private final OffsetPaddingPanelBuilder fOffsetPaddingPanelBuilder;

    /**
     * Constructs a {@code ColumnOffsetCellRenderer}.
     *
     * @param baseCellRenderer The {@link javax.swing.table.TableCellRenderer} that will be decorated with
     * offset.
     * @param columns Predicate of columns that will be adjusted, referenced by column view index.
     */
    public ColumnOffsetCellRenderer(TableCellRenderer baseCellRenderer, Predicate<Integer> columns) {
        fBaseCellRenderer = baseCellRenderer;
        fColumnPredicate = columns;
        fOffsetPaddingPanelBuilder = new OffsetPaddingPanelBuilder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected,
                                                   boolean isFocused, int rowIndex, int colIndex) {
        Component baseComponent = fBaseCellRenderer.getTableCellRendererComponent(table, object, isSelected, isFocused, rowIndex, colIndex);
        // One padding builder per renderer wraps the base component for every accepted column.
        return fColumnPredicate.evaluate(colIndex) ? fOffsetPaddingPanelBuilder
                .setBaseComponent(baseComponent)
                .getComponent() : baseComponent;
    }
}
