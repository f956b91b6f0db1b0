/*
 * Wraps a component in a JLayer whose UI can paint a centred message on a translucent white box
 * over it. showMessage and hideMessage set a flag in the layer UI and repaint. paint reads the
 * flag each time, so the message appears or vanishes at the next paint. Callers place the layer
 * from getComponent in place of the wrapped component.
 */
package com.mathworks.comparisons.gui.filter;

import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.LayerUI;

/**
 * Lays a message over a component telling the user that the filters hide every difference. The
 * component stays as it is underneath.
 */
public class AllDiffsFilteredMessageLayer implements ComponentBuilder {
    private static final String NAME = "AllDiffsFilteredMessage"; //$NON-NLS-1$

    private final JLayer<JComponent> fLayer;
    private final MessageLayerUI fLayerUI = new MessageLayerUI();

    public AllDiffsFilteredMessageLayer(JComponent component) {
        fLayer = new JLayer<>(component, fLayerUI);
        fLayer.setName(NAME);
    }

    public void showMessage() {
        setMessageShown(true);
    }

    public void hideMessage() {
        setMessageShown(false);
    }

    private void setMessageShown(final boolean shown) {
        // Callers report results from any thread; the layer is changed on the event thread only.
        Runnable update = () -> {
            fLayerUI.fShown = shown;
            // The client property keeps the shown state on the layer itself, so code that holds
            // only the component can read it.
            fLayer.putClientProperty(NAME, shown);
            fLayer.repaint();
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    @Override
    public JComponent getComponent() {
        return fLayer;
    }

    private static class MessageLayerUI extends LayerUI<JComponent> {
        private volatile boolean fShown;

        @Override
        public void paint(Graphics g, JComponent c) {
            // The wrapped component paints first, so the message lies on top of it.
            super.paint(g, c);
            if (!fShown) {
                return;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                String message = ResourceManager.getString("filter.alldiffsfiltered");
                int width = g2.getFontMetrics().stringWidth(message);
                int height = g2.getFontMetrics().getHeight();
                // For a 400-pixel-wide component and a 200-pixel-wide message, x = (400 - 200) / 2
                // = 100. If the message is wider than the component, Math.max keeps the text from
                // starting left of the edge.
                int x = Math.max(0, (c.getWidth() - width) / 2);
                int y = Math.max(0, (c.getHeight() - height) / 2);
                g2.setColor(new Color(255, 255, 255, 220));
                // The box reaches one text height past the message on the left and right, and half
                // a height above and below it. Alpha 220 of 255 lets the component show faintly
                // through the box.
                g2.fillRect(x - height, y - height / 2, width + 2 * height, 2 * height);
                Color text = UIManager.getColor("Label.foreground");
                // Dark gray is used when the look and feel defines no label foreground.
                g2.setColor(text == null ? Color.DARK_GRAY : text);
                // drawString places text by its baseline, so adding the ascent puts the top of the
                // text at y.
                g2.drawString(message, x, y + g2.getFontMetrics().getAscent());
            } finally {
                // g2 is a copy made by create(). Disposing it keeps the hint and color set here
                // off the caller's graphics.
                g2.dispose();
            }
        }
    }
}
