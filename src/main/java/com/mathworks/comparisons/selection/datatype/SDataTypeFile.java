/*
 * Holds the one selection data type for files and folders; the private constructor leaves
 * getInstance as the only way to reach it.
 */
package com.mathworks.comparisons.selection.datatype;

import com.mathworks.comparisons.selection.SelectionDataType;

import java.io.File;

/**
 * The selection data type of files and folders.
 */
public final class SDataTypeFile extends SelectionDataType<File> {

    private static final SDataTypeFile INSTANCE = new SDataTypeFile();

    public static SDataTypeFile getInstance() {
        return INSTANCE;
    }

    private SDataTypeFile() {
        super("File", File.class);
    }
}
