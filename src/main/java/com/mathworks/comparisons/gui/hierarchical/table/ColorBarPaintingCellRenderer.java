package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.cell.ColorBarPanelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

/**
 *<p> The {@code ColorBarPaintingCellRenderer} class provides a way to mark a cell with color bars. The colors are
 * determined per difference by a {@code Transformer}.
 * </p>
 */
public abstract class ColorBarPaintingCellRenderer<S, T extends Difference<S>> extends ConditionalDifferenceCellRenderer<S, T> {

    /**
     * Gives the set of bar colors for each difference. It is consulted on every render, so the
     * bars follow later changes to the difference.
     */
    private final Transformer<T, Set<Color>> fColorBarDeterminant;
    private final ColorBarPanelBuilder fColorBarPanelBuilder;

    /**
     * Constructs a {@code ColorBarPaintingCellRenderer}.
     *
     * @param baseRenderer The already existing renderer for the cell in question.
     * @param colorBarColorDeterminer Determines the color bar colors for a difference.
     */
    public ColorBarPaintingCellRenderer(TableCellRenderer baseRenderer, Transformer<T, Set<Color>> colorBarColorDeterminer) {
        // This class does not override appliesTo, so which cells get bars is left to the
        // superclass or a subclass.
        super(baseRenderer);
        fColorBarDeterminant = colorBarColorDeterminer;
        fColorBarPanelBuilder = new ColorBarPanelBuilder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Component decorateCellRendererComponent(JComponent component, T data) {
        // The set is passed to the builder as returned. An empty set is not specially handled
        // here.
        Set<Color> colorBarColors = fColorBarDeterminant.transform(data);
        return fColorBarPanelBuilder
                .setColors(colorBarColors)
                .setBaseComponent(component)
                .getComponent();
    }
}
