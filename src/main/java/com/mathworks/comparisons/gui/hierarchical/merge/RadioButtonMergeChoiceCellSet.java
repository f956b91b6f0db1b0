/*
 * Builds a renderer and an editor for each given side, each around its own
 * RadioButtonTableCellComponent made with that side's rich color and ID. The renderer only updates
 * its component from the cell value. The editor does the same and also keeps the value, so the
 * table gets it back unchanged when editing ends. A click on the button runs the action from the
 * ChoiceActionFactory. Sides not in the constructor's collection get null.
 */
package com.mathworks.comparisons.gui.hierarchical.merge;

import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.prefs.DiffColorCollection;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Merge choice cells as radio buttons, one renderer and one editor per source side, tinted with
 * the side's color when chosen.
 */
public class RadioButtonMergeChoiceCellSet implements MergeChoiceCellSet {

    private final Map<ComparisonSide, TableCellRenderer> fRenderers = new HashMap<>();
    private final Map<ComparisonSide, TableCellEditor> fEditors = new HashMap<>();

    public RadioButtonMergeChoiceCellSet(ChoiceActionFactory actionFactory,
                                         DiffColorCollection colors,
                                         Collection<ComparisonSide> sides) {
        for (ComparisonSide side : sides) {
            // The renderer and the editor get separate components, because the editor's component
            // stays in the table while the renderer's is reused to paint other cells.
            final RadioButtonTableCellComponent rendererCell =
                    new RadioButtonTableCellComponent(actionFactory, colors.getRichColor(side), side.getID());
            fRenderers.put(side, (table, value, isSelected, hasFocus, row, column) ->
                    rendererCell.update(value, row, column));
            fEditors.put(side, new RadioButtonCellEditor(
                    new RadioButtonTableCellComponent(actionFactory, colors.getRichColor(side), side.getID())));
        }
    }

    @Override
    public TableCellRenderer getRenderer(ComparisonSide side) {
        return fRenderers.get(side);
    }

    @Override
    public TableCellEditor getEditor(ComparisonSide side) {
        return fEditors.get(side);
    }

    private static class RadioButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final RadioButtonTableCellComponent fCell;
        private Object fValue;

        private RadioButtonCellEditor(RadioButtonTableCellComponent cell) {
            fCell = cell;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Kept so that getCellEditorValue returns the same value the edit began with; the
            // editor itself never changes it.
            fValue = value;
            return fCell.update(value, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            return fValue;
        }
    }
}
