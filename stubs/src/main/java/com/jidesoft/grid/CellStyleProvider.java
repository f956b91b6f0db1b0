// Stand-in for the JIDE grid's cell-style source: the style of each cell.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface CellStyleProvider {
    CellStyle getCellStyleAt(TableModel model, int row, int column);
}
