// Stand-in for the host's miscellaneous icons: plain drawn plus and minus signs for add and remove.
package com.mathworks.common.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public enum MiscellaneousIcon {
    ADD_ENTRY(true),
    REMOVE_ENTRY(false);

    private final boolean fPlus;

    MiscellaneousIcon(boolean plus) {
        fPlus = plus;
    }

    public Icon getIcon() {
        return new IconEnumerationUtils.BlankIcon(16) {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
                g.fillRect(x + 3, y + 7, 10, 2);
                if (fPlus) {
                    g.fillRect(x + 7, y + 3, 2, 10);
                }
            }
        };
    }
}
