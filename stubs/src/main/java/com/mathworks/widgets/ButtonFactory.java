// Stand-in for the host's button factory: lays out small utility buttons (such as add/remove) side by side.
package com.mathworks.widgets;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ButtonFactory {
    private ButtonFactory() {
    }

    public static JComponent makeComponentUtilityButtonGroup(AbstractButton[] buttons) {
        JPanel group = new JPanel();
        group.setLayout(new BoxLayout(group, BoxLayout.X_AXIS));
        group.setOpaque(false);
        for (AbstractButton button : buttons) {
            Dimension size = button.getPreferredSize();
            int side = Math.max(size.height, 22);
            if (button.getText() == null || button.getText().isEmpty()) {
                button.setPreferredSize(new Dimension(side, side));
            }
            button.setFocusable(false);
            group.add(button);
        }
        return group;
    }
}
