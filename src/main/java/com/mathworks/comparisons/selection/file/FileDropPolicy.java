/*
 * Reads dropped or pasted data in the file-list flavour and returns the first file only. A failed
 * read and an empty or null list both end in UnsupportedFlavorException, so callers handle a
 * single exception type.
 */
package com.mathworks.comparisons.selection.file;

import com.mathworks.comparisons.selection.DropPolicy;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Takes the first of the files dropped or pasted.
 */
public final class FileDropPolicy implements DropPolicy<File> {

    @Override
    public DataFlavor getDataFlavor() {
        return DataFlavor.javaFileListFlavor;
    }

    @Override
    public File decode(final Transferable aTransferable) throws UnsupportedFlavorException {
        final List<?> files;
        try {
            files = (List<?>) aTransferable.getTransferData(DataFlavor.javaFileListFlavor);
        } catch (final IOException e) {
            // The IOException is kept as the cause; initCause returns Throwable, hence the cast
            // back to the flavour exception.
            throw (UnsupportedFlavorException) new UnsupportedFlavorException(DataFlavor.javaFileListFlavor).initCause(e);
        }
        if (files == null || files.isEmpty()) {
            throw new UnsupportedFlavorException(DataFlavor.javaFileListFlavor);
        }
        return (File) files.get(0);
    }
}
