// Stand-in for the host's colour preference panel: rows of a label and a colour picker.
package com.mathworks.mlwidgets.prefs;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.widgets.color.ColorPicker;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SyntaxHighlightingColorPanel extends JPanel {
    private int fRows;

    /** A null title gives the panel no titled border. */
    public SyntaxHighlightingColorPanel(String title) {
        super(new GridBagLayout());
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }

    /** Adds a row; the listener hears of colours the user picks, with the picker as the source. */
    public ColorItem<MJLabel> addLabelItem(String label, String name, Color color, ActionListener listener) {
        MJLabel text = new MJLabel(label);
        ColorPicker picker = new ColorPicker(color);
        picker.setName(name);
        text.setLabelFor(picker);
        if (listener != null) {
            picker.addActionListener(listener);
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = fRows++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 8);
        add(picker, c);
        c.gridx = 1;
        c.weightx = 1;
        add(text, c);
        return new ColorItem<>(text, picker);
    }
}
