/*
 * Supplies cell renderers for two columns that draw text with highlights and redraw when the find
 * result changes. Each getCellRenderer call creates a new TextHighlightCellRenderer over that
 * column's highlight transformer. It also registers a listener on the find result notifier that
 * calls highlight on the new renderer. Editors are not offered.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.string.TextHighlightCellRenderer;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

/**
 * A column cell set that paints string highlights in the "name" and "value" columns,
 * refreshing them when the find result changes.
 *
 */
public class HighlightableColumnCellSet<T> implements ColumnCellSet {

    /**
     * Index 0 holds the display-string transformer and index 1 the value transformer; asking for
     * any other column throws IndexOutOfBoundsException from get.
     */
    private final List<Transformer<T, HighlightedString>> fColumnHighlightRetrievers = new ArrayList<Transformer<T, HighlightedString>>(2);

    private final SettableChangeNotifier<LocationPath> fFindResultNotifier;

    public HighlightableColumnCellSet(final Transformer<T, HighlightedString> displayStringHighlights,
                                      final Transformer<T, HighlightedString> valueStringHighlights,
                                      final SettableChangeNotifier<LocationPath> findResultNotifier) {
        fColumnHighlightRetrievers.add(displayStringHighlights);
        fColumnHighlightRetrievers.add(valueStringHighlights);
        fFindResultNotifier = findResultNotifier;
    }

    @Override
    public TableCellRenderer getCellRenderer(final int column) {
        final TextHighlightCellRenderer<T> cellRenderer = new TextHighlightCellRenderer<T>(fColumnHighlightRetrievers.get(column));
        // Each call adds one more listener. ParameterColumnCellSet asks twice per column, once for
        // its renderer and once for its editor, so each column has two subscribed renderers.
        fFindResultNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                cellRenderer.highlight();
            }
        });
        return cellRenderer;
    }

    @Override
    public TableCellEditor getCellEditor(final int column) {
        // Cells from this set are display-only; wrappers such as ParameterColumnCellSet build
        // their own editors around renderers.
        throw new UnsupportedOperationException();
    }

}
