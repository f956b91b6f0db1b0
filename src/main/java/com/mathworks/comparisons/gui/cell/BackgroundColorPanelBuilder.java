/*
 * Wraps a renderer component in an opaque panel painted with a chosen background color, so a cell
 * shows that color behind its content. setColor and setBaseComponent return the builder for
 * chaining, and every call reuses the same panel.
 */
package com.mathworks.comparisons.gui.cell;

import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BackgroundColorPanelBuilder implements ComponentBuilder {
    private static final String NAME = "Color.cellRenderer"; //$NON-NLS-1$

    private final JPanel fColoredPanel;
    
    public BackgroundColorPanelBuilder() {
        fColoredPanel = new JPanel();
        fColoredPanel.setOpaque(true);
        fColoredPanel.setName(NAME);
    }

    public BackgroundColorPanelBuilder setColor(final Color color) {
        fColoredPanel.setBackground(color);
        // The color is also stored as a client property under "Color", so code holding only the
        // panel can read it back.
        fColoredPanel.putClientProperty("Color", color);
        return this;
    }
    
    public BackgroundColorPanelBuilder setBaseComponent(final Component baseComponent) {
        decorateCellRendererComponent(baseComponent);
        return this;
    }

    @Override
    public JComponent getComponent() {
        return fColoredPanel;
    }

    private void decorateCellRendererComponent(final Component base) {
        // Each call replaces the previous base. The base fills the width from 0 upward and is
        // centered vertically at no less than its preferred height.
        fColoredPanel.removeAll();

        final GroupLayout layout = new GroupLayout(fColoredPanel);
        fColoredPanel.setLayout(layout);

        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(base, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(base, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                        Integer.MAX_VALUE));
    }
}
