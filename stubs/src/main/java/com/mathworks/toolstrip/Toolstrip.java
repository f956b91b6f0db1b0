// Stand-in for the host's toolstrip: a row of tabs (a JTabbedPane) shown above a desktop client.
package com.mathworks.toolstrip;

import com.mathworks.toolstrip.plaf.TSLookAndFeel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class Toolstrip extends JPanel {
    private final JTabbedPane fTabs = new JTabbedPane();

    public Toolstrip() {
        super(new BorderLayout());
        TSLookAndFeel.install();
        setBackground(UIManager.getColor(TSLookAndFeel.BACKGROUND));
        setName("Toolstrip");
        add(fTabs, BorderLayout.CENTER);
    }

    public void addTab(ToolstripTab tab) {
        tab.setToolstrip(this);
        fTabs.addTab(tab.getTitle(), tab);
        revalidate();
    }

    public void removeTab(ToolstripTab tab) {
        fTabs.remove(tab);
        if (tab.getToolstrip() == this) {
            tab.setToolstrip(null);
        }
        revalidate();
    }

    public void removeAllTabs() {
        while (fTabs.getTabCount() > 0) {
            removeTab((ToolstripTab) fTabs.getComponentAt(0));
        }
    }

    public void setCurrentTab(String name) {
        for (int i = 0; i < fTabs.getTabCount(); i++) {
            if (name.equals(fTabs.getComponentAt(i).getName())) {
                fTabs.setSelectedIndex(i);
                return;
            }
        }
    }
}
