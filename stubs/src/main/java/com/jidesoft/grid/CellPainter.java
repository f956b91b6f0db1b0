// Stand-in for the JIDE grid's cell painter: paints into a cell's rectangle.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface CellPainter {
    void paint(Graphics g, Component component, int row, int column, Rectangle rect, Object value);
}
