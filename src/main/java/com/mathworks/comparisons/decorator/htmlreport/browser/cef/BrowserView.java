/*
 * Swing panel that holds the lightweight browser's component in its center and, while find is
 * active, one find panel along its top edge.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.html.FindPanelGuiHolder;
import com.mathworks.html.LightweightBrowser;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;

class BrowserView extends MJPanel implements FindPanelGuiHolder {
    private Component fFindPanel;

    BrowserView(final LightweightBrowser lightweightBrowser) {
        setLayout(new BorderLayout());
        add(lightweightBrowser.getComponent(), BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder());
        setName("BrowserView");
    }

    @Override
    public void addMessageBar(Component findPanel) {
        // Removing first keeps at most one find panel attached.
        removeMessageBar();
        fFindPanel = findPanel;
        fFindPanel.setName("FindPanel");
        this.add(BorderLayout.NORTH, fFindPanel);
        revalidate();
        repaint();
    }

    @Override
    public void removeMessageBar() {
        if (null != fFindPanel) {
            remove(fFindPanel);
            fFindPanel = null;
            // Revalidating and repainting make the layout give the panel's space back at once;
            // when no panel is attached, nothing happens.
            revalidate();
            repaint();
        }
    }
}
