/*
 * Shows the differences of a diff result that the filter accepts as a two-column table of name and
 * value. The constructor wires a repaint listener, configures the table and turns on edit-on-hover
 * for the value column. Each new result then goes through updateResult, which refills the row
 * list, installs a fresh model and renderers, moves the listener to the new differences and
 * resizes rows and columns.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.compare.DiffResult;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.filter.difference.DifferenceFilter;
import com.mathworks.comparisons.gui.hierarchical.merge.EditOnMouseOverListener;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.util.ResolutionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.math.IntRange;

/**
 * JTable that shows a representation of differences as a 2D table.
 */
public class ParameterTable<S, T extends Difference<S> & Mergeable<S>> extends JTable {

    /**
     * Upper bound on the value column's minimum and preferred width, scaled by
     * ResolutionUtils.scaleSize.
     */
    private static final int VALUE_COL_MAX_WIDTH = ResolutionUtils.scaleSize(140);

    private final AttachableUIListener fDifferenceListener;
    private final ColumnCellSet fDiffColumnCellSet;

    private final List<T> fParameterDifferences = new ArrayList<T>();
    private final DifferenceFilter<T> fParameterTableUIFilter;

    public ParameterTable(ColumnCellSet columnCells, DifferenceFilter<T> parameterTableUIFilter) {
        super();
        fParameterTableUIFilter = parameterTableUIFilter;
        fDifferenceListener = new AttachableUIListener(new RepaintOnDifferenceChange(this));
        fDiffColumnCellSet = columnCells;
        TableUtils.configureTableForDiffTree(this);
        addMouseMotionListener(new EditOnMouseOverListener(this, new IntRange(ParameterTableModel.VALUE_COLUMN, ParameterTableModel.VALUE_COLUMN)));
    }

    public void updateResult(DiffResult<S, T> result) {
        // Detached before the list is cleared. It is reattached only after the new model is set,
        // and then to all of the result's differences rather than only the filtered ones.
        fDifferenceListener.detach();

        fParameterDifferences.clear();
        for (Difference<S> difference : result.getDifferences()) {
            if (fParameterTableUIFilter.include((T) difference)) {
                fParameterDifferences.add((T) difference);
            }
        }

        ParameterTableModel<S, T> model = new ParameterTableModel<S, T>(fParameterDifferences);
        this.setModel(model);
        TableUtils.updateRenderersAndEditors(this, model, fDiffColumnCellSet);

        fDifferenceListener.attach(result.getDifferences());

        setRowHeightsAndColWidths();
    }

    /**
     * At unit scale the padding is 20. A measured name width of 100 gives 120 as minimum,
     * preferred and maximum, which fixes that column. A value width of 200 gives 220, capped to
     * 140, and no maximum is set, so the value column can still widen. Both columns need an entry
     * in the map, because a missing one fails on unboxing.
     */
    private void setRowHeightsAndColWidths() {
        Map<Integer, Integer> colWidths = TableUtils.setRowHeightsGetColumnWidths(this);

        TableColumn columnZero = getColumnModel().getColumn(ParameterTableModel.NAME_COLUMN);
        int padding = ResolutionUtils.scaleSize(20);
        int firstColumnWidth = colWidths.get(ParameterTableModel.NAME_COLUMN) + padding;
        setColumnWidth(columnZero, firstColumnWidth);
        columnZero.setMaxWidth(firstColumnWidth);
        TableColumn columnOne = getColumnModel().getColumn(ParameterTableModel.VALUE_COLUMN);
        int secondColumnWidth = colWidths.get(ParameterTableModel.VALUE_COLUMN) + padding;
        setColumnWidth(columnOne, Math.min(VALUE_COL_MAX_WIDTH, secondColumnWidth));
    }

    private static void setColumnWidth(TableColumn column, int width) {
        column.setMinWidth(width);
        column.setPreferredWidth(width);
    }
}
