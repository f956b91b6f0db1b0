// Stand-in for the host's light button: a flat JButton whose border and fill show only while the mouse is over it.
package com.mathworks.widgets;

import javax.swing.JButton;

public class LightButton extends JButton {
    public LightButton() {
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
        getModel().addChangeListener(e -> {
            boolean over = getModel().isRollover() || getModel().isPressed();
            setBorderPainted(over);
            setContentAreaFilled(over);
        });
    }
}
