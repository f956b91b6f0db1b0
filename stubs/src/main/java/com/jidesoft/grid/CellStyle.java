// Stand-in for the JIDE grid's cell style: here only the painter drawn under a cell's renderer.
package com.jidesoft.grid;

public class CellStyle {
    private CellPainter fUnderlayCellPainter;

    /** Null paints nothing under the renderer. */
    public CellPainter getUnderlayCellPainter() {
        return fUnderlayCellPainter;
    }

    public void setUnderlayCellPainter(CellPainter painter) {
        fUnderlayCellPainter = painter;
    }
}
