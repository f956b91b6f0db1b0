package com.mathworks.comparisons.selection.file;

import com.mathworks.comparisons.selection.ListModelPolicy;

import java.io.File;

/**
 * Only files and folders enter the list of recent selections.
 */
public final class FileListPolicy implements ListModelPolicy<File> {

    @Override
    public boolean canAdd(final Object aObject) {
        return aObject instanceof File;
    }
}
