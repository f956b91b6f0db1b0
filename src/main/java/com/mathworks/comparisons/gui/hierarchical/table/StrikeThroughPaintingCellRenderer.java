package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.cell.StrikeThroughLayerBuilder;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;

/**
 *<p> The {@code StrikeThroughPaintingCellRenderer} class paints a strike through over a cell when the
 * cell's difference is accepted by a predicate.
 * </p>
 */
public class StrikeThroughPaintingCellRenderer<S, T extends Difference<S>> extends ConditionalDifferenceCellRenderer<S, T>{

    /**
     * Tested against the difference alone. Row and column never affect whether the strike through
     * is painted.
     */
    private final Predicate<T> fPaintStrikeThroughPredicate;
    private final StrikeThroughLayerBuilder fStrikeThroughLayerBuilder;


    /**
     * Constructs a {@code StrikeThroughPaintingCellRenderer}.
     *
     * @param baseRenderer The already existing renderer for the cell in question.
     * @param paintStrikeThroughPredicate Decides for which differences the strike through is painted.
     */
    public StrikeThroughPaintingCellRenderer(TableCellRenderer baseRenderer, Predicate<T> paintStrikeThroughPredicate) {
        super(baseRenderer);
        fPaintStrikeThroughPredicate = paintStrikeThroughPredicate;
        fStrikeThroughLayerBuilder = new StrikeThroughLayerBuilder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean appliesTo(T difference, int row, int column){
        // The row and column arguments are ignored, so every cell of a matching difference
        // qualifies.
        return fPaintStrikeThroughPredicate.evaluate(difference);
    }

    @Override
    protected Component decorateCellRendererComponent(JComponent component, T difference) {
        // The difference argument is not used. Whether to strike through is decided only by
        // appliesTo.
        return fStrikeThroughLayerBuilder
                .setBaseComponent(component)
                .getComponent();
    }
}
