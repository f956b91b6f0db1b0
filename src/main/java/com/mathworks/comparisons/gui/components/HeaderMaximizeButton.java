/*
 * Provides a flat button that toggles a Maximizable and shows an icon matching its state. Clicks
 * call toggle(). A listener registered on the Maximizable swaps the icon on each maximized or
 * minimized notification, and the constructor sets the starting icon from isMaximized().
 */
package com.mathworks.comparisons.gui.components;

import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Button for headers of compare panels that toggles the associated {@link Maximizable} between
 * maximized and minimized.
 */
public class HeaderMaximizeButton implements ComponentBuilder {
    private final String fHeaderID;
    private final JButton fButton;
    private final Maximizable fHeaderMaximizable;

    public HeaderMaximizeButton(final String id,
                                final Maximizable headerMaximizable) {
        fHeaderID = id;
        fHeaderMaximizable = headerMaximizable;
        // The button must exist before configureButtonListeners runs, because that method attaches
        // listeners to it and sets its icon.
        fButton = buildButton();
        configureButtonListeners();
    }

    @Override
    public JComponent getComponent() {
        return fButton;
    }

    private JButton buildButton() {
        final JButton button = new HoverFlatButton().getComponent();
        button.setOpaque(false);
        button.setFocusable(true);
        // Example: an id of "left" gives the name "leftHeaderMaximizeButton".
        button.setName(fHeaderID + "HeaderMaximizeButton");
        button.setToolTipText(ResourceManager.getString("header.showButton.tooltip"));
        return button;
    }

    private void configureButtonListeners() {
        fButton.addActionListener(new ToggleMaximizable());
        fHeaderMaximizable.addListener(new UpdateIconOnMaximizeToggle());
        // The Maximizable may already be maximized when the button is built, so the first icon
        // comes from its current state rather than from a notification.
        if (fHeaderMaximizable.isMaximized()) {
            setOpenIcon();
        } else {
            setCloseIcon();
        }
    }

    private void setCloseIcon() {
        fButton.setIcon(IconEnumerationUtils.getIcon("navigate_close.png"));
    }

    private void setOpenIcon() {
        fButton.setIcon(IconEnumerationUtils.getIcon("navigate_open.png"));
    }

    private class ToggleMaximizable implements ActionListener {
        @Override
        public void actionPerformed(final ActionEvent e) {
            fHeaderMaximizable.toggle();
        }
    }

    /**
     * The open icon stands for maximized and the close icon for minimized, matching the initial
     * choice in configureButtonListeners.
     */
    private class UpdateIconOnMaximizeToggle implements Maximizable.MaximizableListener {
        @Override
        public void maximized() {
            setOpenIcon();
        }

        @Override
        public void minimized() {
            setCloseIcon();
        }
    }
}
