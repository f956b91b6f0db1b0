// Stand-in for the host's utility library: covers a component with a busy veil, which takes the
// mouse, while a foreground task of the controller runs.
package com.mathworks.toolbox.shared.computils.progress.widgets;

import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;
import com.mathworks.util.Disposable;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.util.concurrent.Executor;
import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;

public class OverlayProgressAffordance implements Disposable {
    private final ProgressController fController;
    private final JLayer<JComponent> fLayer;
    private final Veil fVeil = new Veil();
    private final ProgressListenerAdapter fListener = new ProgressListenerAdapter(this::update);

    /** The executor is the caller's background executor; the veil needs none, it updates on the EDT. */
    public OverlayProgressAffordance(JComponent component, ProgressController controller, Executor executor) {
        fController = controller;
        fLayer = new JLayer<>(component);
        final MouseAdapter swallow = new MouseAdapter() { };
        fVeil.addMouseListener(swallow);
        fVeil.addMouseMotionListener(swallow);
        fVeil.addMouseWheelListener(swallow);
        fLayer.setGlassPane(fVeil);
        controller.addProgressTaskListener(fListener);
        update();
    }

    public JComponent getComponent() {
        return fLayer;
    }

    @Override
    public void dispose() {
        fController.removeProgressTaskListener(fListener);
    }

    private void update() {
        String message = null;
        for (ProgressTask task : fController.getTasks()) {
            if (!task.getDefinition().isBackground()) {
                message = task.getMessage();
            }
        }
        fVeil.fMessage = message == null ? "" : message;
        fVeil.setVisible(message != null);
        fVeil.repaint();
    }

    private static class Veil extends JPanel {
        private String fMessage = "";

        Veil() {
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(new Color(255, 255, 255, 150));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.DARK_GRAY);
            final FontMetrics metrics = g.getFontMetrics();
            g.drawString(fMessage, (getWidth() - metrics.stringWidth(fMessage)) / 2, getHeight() / 2);
        }
    }
}
