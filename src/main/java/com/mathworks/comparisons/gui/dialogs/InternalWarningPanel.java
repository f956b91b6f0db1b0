/*
 * Builds a bordered panel with the message in the centre and two right-aligned buttons below it,
 * labelled from DialogResources by the reload and keep keys. Pressing a button passes YES or NO to
 * the listener given at construction. Callers place the panel with getComponent; the class keeps
 * no other state.
 */
package com.mathworks.comparisons.gui.dialogs;

import com.mathworks.comparisons.gui.dialogs.resources.DialogResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A warning shown inside a window rather than as a dialog: the message and a Yes and a No button,
 * whose choice goes to the option listener.
 */
public class InternalWarningPanel {

    public enum Option {
        YES, NO
    }

    public interface OptionListener {
        void selectedOption(Option option);
    }

    /**
     * The 8-pixel gaps of the BorderLayout keep the message apart from the button row.
     */
    private final JPanel fPanel = new JPanel(new BorderLayout(8, 8));

    public InternalWarningPanel(final String message, final OptionListener listener) {
        // The panel is named here and each button is named after its option, so they can be looked
        // up by name.
        fPanel.setName("InternalWarningPanel");
        fPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(8, 8, 8, 8)));
        fPanel.add(new JLabel(message), BorderLayout.CENTER);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The button row is not opaque, so the outer panel's background shows behind the buttons.
        buttons.setOpaque(false);
        buttons.add(createButton("option.reload", Option.YES, listener));
        buttons.add(createButton("option.keep", Option.NO, listener));
        fPanel.add(buttons, BorderLayout.SOUTH);
    }

    public JComponent getComponent() {
        return fPanel;
    }

    private static JButton createButton(final String key, final Option option, final OptionListener listener) {
        final JButton button = new JButton(DialogResources.getString(key));
        button.setName(option.name());
        // The listener runs on every press. The panel does not hide or disable itself, so pressing
        // twice reports the choice twice.
        button.addActionListener(e -> listener.selectedOption(option));
        return button;
    }
}
