// Stand-in for the host's combo box: a JComboBox that can show the selected text as a tooltip when it is cut off.
package com.mathworks.mwswing;

import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class MJComboBox<E> extends JComboBox<E> {
    private boolean fTipWhenTruncated;

    public MJComboBox() {
    }

    public MJComboBox(ComboBoxModel<E> model) {
        super(model);
    }

    public MJComboBox(E[] items) {
        super(items);
    }

    public void setTipWhenTruncatedEnabled(boolean enabled) {
        fTipWhenTruncated = enabled;
        if (enabled) {
            setToolTipText("");
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        Object selected = getSelectedItem();
        if (fTipWhenTruncated && selected != null) {
            String text = selected.toString();
            // The arrow button is about as wide as the box is high.
            int available = getWidth() - getInsets().left - getInsets().right - getHeight();
            if (getFontMetrics(getFont()).stringWidth(text) > available) {
                return text;
            }
        }
        String own = super.getToolTipText(event);
        return own == null || own.isEmpty() ? null : own;
    }
}
