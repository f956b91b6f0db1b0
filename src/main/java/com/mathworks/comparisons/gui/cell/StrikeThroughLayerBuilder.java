/*
 * Wraps a component in a JLayer whose UI first paints the component normally and then draws a
 * faded deletion line across it. setBaseComponent sets the layer's view, and the layer carries a
 * paintStrikeThrough client property set to true.
 */
package com.mathworks.comparisons.gui.cell;

import com.mathworks.comparisons.gui.hierarchical.TreeUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;

import org.apache.commons.collections15.Closure;

/**
 * Builder for a layer that strikes through its base component (used for deletions)
 */
public class StrikeThroughLayerBuilder implements ComponentBuilder {
    private static final String NAME = "StrikeThrough.cellRenderer"; //$NON-NLS-1$

    private final JLayer<JComponent> fStrikeThroughLayer;
    
    public StrikeThroughLayerBuilder() {
        fStrikeThroughLayer = new JLayer<>();
        fStrikeThroughLayer.setUI(new StrikeThroughLayerUI());
        fStrikeThroughLayer.setOpaque(false);
        fStrikeThroughLayer.setName(NAME);
        fStrikeThroughLayer.putClientProperty("paintStrikeThrough", true);
    }
    
    @Override
    public JComponent getComponent() {
        return fStrikeThroughLayer;
    }
    
    public StrikeThroughLayerBuilder setBaseComponent(final JComponent component) {
        fStrikeThroughLayer.setView(component);
        return this;
    }

    /**
     * Paints the view first, then overlays the line at 0.33 opacity through TreeUtils.paintFaded.
     */
    private static class StrikeThroughLayerUI extends LayerUI<JComponent> {
        @Override
        public void paint(final Graphics g, final JComponent c) {
            super.paint(g, c);

            final JComponent mainComponent;
            // When painting a JLayer, the line is sized to its view rather than the layer, and
            // drawArea uses the view's position inside the layer so the line lines up with it.
            if (c instanceof JLayer) {
                mainComponent = (JComponent) ((JLayer<?>) c).getView();
            } else {
                mainComponent = c;
            }
            
            final int width = mainComponent.getWidth();
            final int height = mainComponent.getHeight();

            // A view that has not been laid out yet has zero width or height, so no line is drawn.
            if (0 == width || 0 == height) {
                return;
            }

            final Rectangle drawArea = new Rectangle(mainComponent.getX(), mainComponent.getY(),
                    width, height);

            // This changes the view itself: once painted, it stays non-opaque.
            if (mainComponent.isOpaque()) {
                mainComponent.setOpaque(false);
            }

            TreeUtils.paintFaded(g, new Closure<Graphics>() {
                @Override
                public void execute(final Graphics graphics) {
                    TreeUtils.paintDeletionLine(g, drawArea);
                }
            }, 0.33f);
        }
    }
}
