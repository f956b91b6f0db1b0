/*
 * Builds a cell renderer that places a striped color bar to the left of a base component. The
 * striped panel and the outer panel are created once and reused. setColors updates the stripes and
 * records the set as a client property, and setBaseComponent rebuilds the layout around the new
 * base. Both panels are transparent, so whatever paints behind the cell shows through.
 */
package com.mathworks.comparisons.gui.cell;

import com.mathworks.comparisons.gui.hierarchical.color.StripedColorPanel;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.Component;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ColorBarPanelBuilder implements ComponentBuilder {
    private static final String NAME = "ColorBar.cellRenderer"; //$NON-NLS-1$

    private final StripedColorPanel fStripedColorPanel;
    private final JComponent fBasePanel;
    
    public ColorBarPanelBuilder() {
        fStripedColorPanel = new StripedColorPanel();
        fBasePanel = new JPanel();
        
        setupPanels();
    }
    
    private void setupPanels() {
        fStripedColorPanel.setOpaque(false);
        fBasePanel.setOpaque(false);
        fBasePanel.setName(NAME);
    }

    /**
     * The same striped panel stays in the layout, so colors can be set before or after the base
     * component.
     */
    public ColorBarPanelBuilder setColors(final Set<Color> colors) {
        fStripedColorPanel.setColors(colors);
        fBasePanel.putClientProperty("ColorBarColors", colors);
        return this;
    }
    
    public ColorBarPanelBuilder setBaseComponent(final Component baseComponent) {
        decorateCellRendererComponent(baseComponent);
        return this;
    }
    
    @Override
    public JComponent getComponent() {
        return fBasePanel;
    }
    
    private void decorateCellRendererComponent(final Component base) {
        fBasePanel.removeAll();

        final GroupLayout layout = new GroupLayout(fBasePanel);
        fBasePanel.setLayout(layout);

        // The bar is fixed at its preferred width, and the base takes the remaining width, from 0
        // up to unbounded.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(fStripedColorPanel, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(base, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

        // Both are centered vertically; the bar keeps its default sizing and the base is at least
        // its preferred height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(fStripedColorPanel)
                .addComponent(base, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                        Integer.MAX_VALUE));
    }
}
