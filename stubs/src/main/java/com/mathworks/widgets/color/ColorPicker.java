// Stand-in for the host's colour picker: a swatch button that opens a JColorChooser and fires an ActionEvent on a new colour.
package com.mathworks.widgets.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

public class ColorPicker extends JPanel {
    private final List<ActionListener> fListeners = new CopyOnWriteArrayList<>();
    private final JButton fSwatch = new JButton();
    private Color fValue;

    public ColorPicker(Color value) {
        super(new BorderLayout());
        setOpaque(false);
        fValue = value;
        fSwatch.setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (fValue != null) {
                    g.setColor(fValue);
                    g.fillRect(x, y, getIconWidth(), getIconHeight());
                }
                g.setColor(Color.DARK_GRAY);
                g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
            }

            @Override
            public int getIconWidth() {
                return 28;
            }

            @Override
            public int getIconHeight() {
                return 14;
            }
        });
        fSwatch.addActionListener(e -> choose());
        add(fSwatch, BorderLayout.CENTER);
    }

    public Object getValue() {
        return fValue;
    }

    /** Sets the colour without firing an event. */
    public void setValue(Color value) {
        fValue = value;
        fSwatch.repaint();
    }

    /** Listeners hear of colours the user chose; the event's source is this picker. */
    public void addActionListener(ActionListener listener) {
        fListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        fListeners.remove(listener);
    }

    private void choose() {
        Color chosen = JColorChooser.showDialog(this, getName(), fValue);
        if (chosen != null && !chosen.equals(fValue)) {
            setValue(chosen);
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "colorChanged");
            for (ActionListener listener : fListeners) {
                listener.actionPerformed(event);
            }
        }
    }
}
