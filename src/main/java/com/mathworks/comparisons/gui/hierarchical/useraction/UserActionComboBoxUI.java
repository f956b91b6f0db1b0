package com.mathworks.comparisons.gui.hierarchical.useraction;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * A flat combo box look for the user action cells: no border and a small plain arrow.
 */
public class UserActionComboBoxUI extends BasicComboBoxUI {

    @Override
    protected void installDefaults() {
        super.installDefaults();
        comboBox.setBorder(BorderFactory.createEmptyBorder());
    }

    @Override
    protected JButton createArrowButton() {
        JButton button = new BasicArrowButton(BasicArrowButton.SOUTH, Color.WHITE, Color.WHITE, Color.GRAY, Color.WHITE);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setName("ComboBox.arrowButton");
        return button;
    }
}
