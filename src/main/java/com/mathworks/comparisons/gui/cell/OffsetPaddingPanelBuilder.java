/*
 * Builds a cell renderer that shifts a base component to the right by a blank area of adjustable
 * width. The rigid area is created once at 3 by 20 scaled pixels. setOffset changes its preferred
 * width, and setBaseComponent rebuilds the layout with the padding placed before the base.
 */
package com.mathworks.comparisons.gui.cell;

import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class OffsetPaddingPanelBuilder implements ComponentBuilder {
    private final JPanel fBasePanel;
    private final Component fOffsetPadding;
    
    public OffsetPaddingPanelBuilder() {
        fBasePanel = new JPanel();
        fBasePanel.setOpaque(false);
        fBasePanel.setName("OffsetPadding.cellRenderer"); //$NON-NLS-1$

        final Dimension paddingSize = new Dimension(ResolutionUtils.scaleSize(3), ResolutionUtils.scaleSize(20));
        // A rigid area has equal minimum, preferred and maximum sizes; setOffset later changes
        // only the preferred size, which is the one the layout reads.
        fOffsetPadding = Box.createRigidArea(paddingSize);
    }
    
    /**
     * Example: setOffset(16) gives the padding a preferred size of 16 by scaleSize(20), so the
     * base starts 16 pixels in.
     */
    public OffsetPaddingPanelBuilder setOffset(final int width) {
        // The width is used unscaled. The height is kept from the preferred size, since the
        // current size is 0 before layout.
        fOffsetPadding.setPreferredSize(new Dimension(width, fOffsetPadding.getPreferredSize().height));
        return this;
    }
    
    public OffsetPaddingPanelBuilder setBaseComponent(final Component baseComponent) {
        decorate(baseComponent);
        return this;
    }
    
    @Override
    public JComponent getComponent() {
        return fBasePanel;
    }
    
    private void decorate(final Component base) {
        fBasePanel.removeAll();
        
        final GroupLayout layout = new GroupLayout(fBasePanel);
        fBasePanel.setLayout(layout);
        
        // The padding is pinned to its preferred size on both axes, while the base fills the rest
        // of the width and can grow taller than its preferred height.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(fOffsetPadding, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(base, 0, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));
        
        // Centering keeps the base aligned with the middle of the fixed-height padding.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(fOffsetPadding, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(base, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));
    }
}
