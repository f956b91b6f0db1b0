package com.mathworks.comparisons.collection.impl;

import com.mathworks.comparisons.collection.ComparisonCollectionEntryFactory;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.comparisons.util.ExceptionUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Makes a {@link LocalFileSource} for each file of a local folder collection.
 */
public class LocalFolderComparisonCollectionEntryFactory
        implements ComparisonCollectionEntryFactory<LocalFileSource, LocalFolderComparisonCollectionEntryFactory.Arguments> {

    /**
     * @throws FileNotFoundException (undeclared) if the file no longer exists
     */
    @Override
    public LocalFileSource create(Arguments arguments) {
        try {
            return new LocalFileSource(arguments.getFile(), arguments.getFileName());
        } catch (FileNotFoundException e) {
            ExceptionUtils.rethrow(e);
            return null; // never get here
        }
    }

    /**
     * One file: the file and its name relative to the collection's start folder.
     */
    public interface Arguments {
        File getFile();

        String getFileName();
    }
}
