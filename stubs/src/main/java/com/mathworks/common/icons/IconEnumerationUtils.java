// Stand-in for the host's icon lookup: loads a named icon from common/icons/resources, else a blank 16x16 placeholder.
package com.mathworks.common.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconEnumerationUtils {
    private IconEnumerationUtils() {
    }

    public static Icon getIcon(String name) {
        URL url = IconEnumerationUtils.class.getResource("resources/" + name);
        return url != null ? new ImageIcon(url) : new BlankIcon(16);
    }

    /** A transparent square. */
    static class BlankIcon implements Icon {
        private final int fSize;

        BlankIcon(int size) {
            fSize = size;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        @Override
        public int getIconWidth() {
            return fSize;
        }

        @Override
        public int getIconHeight() {
            return fSize;
        }
    }
}
