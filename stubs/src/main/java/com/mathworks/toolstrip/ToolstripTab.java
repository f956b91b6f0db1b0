// Stand-in for the host's toolstrip tab: a named row of tool sections.
package com.mathworks.toolstrip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

public class ToolstripTab extends JPanel {
    private final String fTitle;
    private Toolstrip fToolstrip;

    public ToolstripTab(String name, String title) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
        setName(name);
        fTitle = title == null ? name : title;
        // The row wraps at the window's width; its height follows.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                revalidate();
            }
        });
    }

    /** As wide as it is shown, as high as the rows the sections wrap into. */
    @Override
    public Dimension getPreferredSize() {
        final Dimension oneRow = super.getPreferredSize();
        final int width = getWidth() > 0 ? getWidth() : oneRow.width;
        int x = 0;
        int rowHeight = 0;
        int height = 2;
        for (Component section : getComponents()) {
            final Dimension size = section.getPreferredSize();
            if (x > 0 && x + size.width + 2 > width) {
                height += rowHeight + 2;
                x = 0;
                rowHeight = 0;
            }
            x += size.width + 2;
            rowHeight = Math.max(rowHeight, size.height);
        }
        return new Dimension(width, height + rowHeight + 2);
    }

    public String getTitle() {
        return fTitle;
    }

    /** The toolstrip showing this tab, or null before it is added to one. */
    public Toolstrip getToolstrip() {
        return fToolstrip;
    }

    void setToolstrip(Toolstrip toolstrip) {
        fToolstrip = toolstrip;
    }
}
