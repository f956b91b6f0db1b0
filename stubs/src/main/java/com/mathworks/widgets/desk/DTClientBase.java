// Stand-in for the host's desktop client: a JPanel with title, status bar, toolstrip tabs, context actions and a deferrable close.
package com.mathworks.widgets.desk;

import com.mathworks.toolstrip.Toolstrip;
import com.mathworks.toolstrip.ToolstripTab;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DTClientBase extends JPanel {
    static final String TITLE_PROPERTY = "DTClientBase.title";
    static final String STATUS_BAR_PROPERTY = "DTClientBase.statusBar";

    private final Toolstrip fToolstrip = new Toolstrip();
    private String fClientTitle;
    private String fClientShortTitle;
    private JComponent fStatusBar;
    private boolean fMultipleInstances;
    private DTGroupPropertyProvider fGroup;
    private volatile Desktop fDesktop;

    public DTClientBase() {
        super(new BorderLayout());
    }

    public void setMultipleInstances(boolean multipleInstances) {
        fMultipleInstances = multipleInstances;
    }

    public boolean isMultipleInstances() {
        return fMultipleInstances;
    }

    public void setGroup(DTGroupPropertyProvider group) {
        fGroup = group;
    }

    public DTGroupPropertyProvider getGroup() {
        return fGroup;
    }

    public void setTitle(String title) {
        String old = fClientTitle;
        fClientTitle = title;
        firePropertyChange(TITLE_PROPERTY, old, title);
    }

    public void setShortTitle(String shortTitle) {
        fClientShortTitle = shortTitle;
    }

    String getClientTitle() {
        return fClientTitle;
    }

    String getClientShortTitle() {
        return fClientShortTitle;
    }

    /** The bar is shown below the client in its window. */
    public void setStatusBar(JComponent statusBar) {
        JComponent old = fStatusBar;
        fStatusBar = statusBar;
        firePropertyChange(STATUS_BAR_PROPERTY, old, statusBar);
    }

    JComponent getStatusBar() {
        return fStatusBar;
    }

    Toolstrip getClientToolstrip() {
        return fToolstrip;
    }

    /** Replaces the tabs of the toolstrip row shown above the client. */
    public void setToolstripTabs(ToolstripTab[] tabs) {
        fToolstrip.removeAllTabs();
        for (ToolstripTab tab : tabs) {
            fToolstrip.addTab(tab);
        }
    }

    /** The actions are offered in the client's context menu. */
    public void setContextActions(Action[] actions) {
        JPopupMenu menu = new JPopupMenu();
        for (Action action : actions) {
            menu.add(action);
        }
        setComponentPopupMenu(actions.length == 0 ? null : menu);
    }

    /** Called from a clientClosing listener: the close waits for approveClose or vetoClose. */
    public void deferClose() {
        Desktop desktop = fDesktop;
        if (desktop != null) {
            desktop.deferClose(this);
        }
    }

    /** Completes the close attempt that the closing event's data names. */
    public void approveClose(Object closingData) {
        Desktop desktop = fDesktop;
        if (desktop != null) {
            desktop.decideClose(this, closingData, true);
        }
    }

    /** Cancels the close attempt that the closing event's data names; the client stays open. */
    public void vetoClose(Object closingData) {
        Desktop desktop = fDesktop;
        if (desktop != null) {
            desktop.decideClose(this, closingData, false);
        }
    }

    void setDesktop(Desktop desktop) {
        fDesktop = desktop;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        revalidate();
        repaint();
    }
}
