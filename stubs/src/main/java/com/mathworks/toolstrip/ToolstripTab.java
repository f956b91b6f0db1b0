// Stand-in for the host's toolstrip tab: a named row of tool sections.
package com.mathworks.toolstrip;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class ToolstripTab extends JPanel {
    private final String fTitle;
    private Toolstrip fToolstrip;

    public ToolstripTab(String name, String title) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
        setName(name);
        fTitle = title == null ? name : title;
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
