// Stand-in for the host's empty icon: a transparent icon of a given size.
package com.mathworks.widgets.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {
    private final int fWidth;
    private final int fHeight;

    public EmptyIcon(int width, int height) {
        fWidth = width;
        fHeight = height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
        return fWidth;
    }

    @Override
    public int getIconHeight() {
        return fHeight;
    }
}
