package com.mathworks.comparisons.gui.components;

import com.mathworks.widgets.ComponentBuilder;
import com.mathworks.widgets.LightButton;

import javax.swing.JButton;

/**
 * A flat button that shows its border and fill only while the mouse is over it.
 */
public class HoverFlatButton implements ComponentBuilder {

    private final JButton fButton = new LightButton();

    @Override
    public JButton getComponent() {
        return fButton;
    }
}
