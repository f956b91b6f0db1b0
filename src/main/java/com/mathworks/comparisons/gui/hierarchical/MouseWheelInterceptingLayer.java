/*
 * Wraps a component in a JLayer whose UI passes each mouse wheel event over it to the layer's
 * parent. The event's coordinates are converted into the parent's space first, so scrolling over
 * the component reaches the enclosing container.
 */
package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.widgets.ComponentBuilder;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

/**
 * A layer that captures mouse wheel events for its inner component and forwards them to the parent
 * component.
 */
public class MouseWheelInterceptingLayer implements ComponentBuilder
{
    private final JComponent fJLayer;

    public MouseWheelInterceptingLayer(JComponent component)
    {
        fJLayer = new JLayer<JComponent>(component, new MouseWheelInterceptingLayerUI());
    }

    @Override
    public JComponent getComponent()
    {
        return fJLayer;
    }

    private static class MouseWheelInterceptingLayerUI extends LayerUI<JComponent>
    {
        /**
         * The event mask the layer had before installUI, restored by uninstallUI.
         */
        private long fPreInstallLayerEventMask = 0;

        @Override
        public void installUI(JComponent c)
        {
            super.installUI(c);
            JLayer<?> jlayer = (JLayer<?>) c;
            fPreInstallLayerEventMask = jlayer.getLayerEventMask();
            // Replaces the mask with wheel events only, so this UI is sent no other event types.
            jlayer.setLayerEventMask(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        }

        @Override
        public void uninstallUI(JComponent c)
        {
            super.uninstallUI(c);
            ((JLayer<?>) c).setLayerEventMask(fPreInstallLayerEventMask);
        }

        @Override
        protected void processMouseWheelEvent(MouseWheelEvent e, JLayer<? extends JComponent> l)
        {
            Container parent = l.getParent();
            // The layer must have a parent when a wheel event arrives, since getParent's result is
            // used directly.
            parent.dispatchEvent(SwingUtilities.convertMouseEvent(l, e, parent));
        }
    }
}
