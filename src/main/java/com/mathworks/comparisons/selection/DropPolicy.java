package com.mathworks.comparisons.selection;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Turns dropped or pasted data of one flavour into a selection.
 */
public interface DropPolicy<T> {

    DataFlavor getDataFlavor();

    /**
     * @throws UnsupportedFlavorException if the data cannot be read as this policy's flavour
     */
    T decode(Transferable aTransferable) throws UnsupportedFlavorException;
}
