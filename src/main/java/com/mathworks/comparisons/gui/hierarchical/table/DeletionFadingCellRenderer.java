/*
 * Wraps the base renderer's component in a JLayer whose UI paints at a third of full opacity, for
 * the differences the predicate accepts; other cells keep the base component. One layer is made
 * and pointed at each cell's component in turn. This works because a table paints renderer
 * components one at a time, stamping each before the next cell is configured.
 */
package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.TreeUtils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Predicate;

/**
 * Paints the cells of the differences the predicate accepts (deletions) faded.
 */
public class DeletionFadingCellRenderer<S, T extends Difference<S>> extends ConditionalDifferenceCellRenderer<S, T> {
    /**
     * Opacity passed to TreeUtils.paintFaded: 0 is invisible and 1 fully opaque.
     */
    private static final float FADE_ALPHA = 0.33f;

    private final Predicate<T> fPaintDeletionPredicate;
    private final JLayer<JComponent> fFadingLayer;

    public DeletionFadingCellRenderer(TableCellRenderer baseRenderer, Predicate<T> paintDeletionPredicate) {
        super(baseRenderer);
        fPaintDeletionPredicate = paintDeletionPredicate;
        // Made with no view; decorateCellRendererComponent sets the view for each cell.
        fFadingLayer = new JLayer<>(null, new FadingLayerUI());
        fFadingLayer.setOpaque(false);
        fFadingLayer.setName("Fading.cellRenderer"); //$NON-NLS-1$
        fFadingLayer.putClientProperty("paintDeletion", true); //$NON-NLS-1$
    }

    @Override
    protected boolean appliesTo(T difference, int row, int column) {
        // Row and column are ignored, so the whole row of a matching difference fades.
        return fPaintDeletionPredicate.evaluate(difference);
    }

    @Override
    protected Component decorateCellRendererComponent(JComponent component, T difference) {
        fFadingLayer.setView(component);
        return fFadingLayer;
    }

    private static class FadingLayerUI extends LayerUI<JComponent> {
        @Override
        public void paint(Graphics g, final JComponent c) {
            // The layer's normal painting, which draws the view, runs inside paintFaded on the
            // graphics it supplies.
            TreeUtils.paintFaded(g, graphics -> FadingLayerUI.super.paint(graphics, c), FADE_ALPHA);
        }
    }
}
