// Stand-in for the host's search field: a text field that shows a grey placeholder while empty and Escape clears.
package com.mathworks.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class SearchTextField {
    private final JTextField fField;

    public SearchTextField(final String placeholder) {
        fField = new JTextField() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (getText().isEmpty() && placeholder != null && !isFocusOwner()) {
                    Insets in = getInsets();
                    g.setColor(Color.GRAY);
                    g.drawString(placeholder, in.left + 2, in.top + g.getFontMetrics().getAscent());
                }
            }
        };
        fField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "clearSearch");
        fField.getActionMap().put("clearSearch", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fField.setText("");
            }
        });
    }

    public JComponent getComponent() {
        return fField;
    }

    public JTextComponent getTextComponent() {
        return fField;
    }

    public String getSearchText() {
        return fField.getText();
    }

    /** Escape in an empty field hands focus on to the next component. */
    public void enableFocusRelinquishing() {
        fField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "relinquish");
        fField.getActionMap().put("relinquish", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (fField.getText().isEmpty()) {
                    fField.transferFocus();
                } else {
                    fField.setText("");
                }
            }
        });
    }

    public void requestFocus() {
        fField.requestFocusInWindow();
    }
}
