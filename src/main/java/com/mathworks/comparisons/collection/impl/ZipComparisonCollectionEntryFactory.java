package com.mathworks.comparisons.collection.impl;

import com.mathworks.comparisons.collection.ComparisonCollectionEntryFactory;
import com.mathworks.comparisons.source.impl.ZipEntrySource;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * Makes a {@link ZipEntrySource} for each entry of a zip file collection.
 */
public class ZipComparisonCollectionEntryFactory
        implements ComparisonCollectionEntryFactory<ZipEntrySource, ZipComparisonCollectionEntryFactory.Arguments> {

    @Override
    public ZipEntrySource create(Arguments arguments) {
        return new ZipEntrySource(arguments.getFile(), arguments.getFileName(), arguments.getEntry(),
                                  arguments.getEntryName());
    }

    /**
     * One entry: the zip file, the name of the collection, the entry and its name relative to the
     * collection's start folder.
     */
    public interface Arguments {
        File getFile();

        String getFileName();

        ZipEntry getEntry();

        String getEntryName();
    }
}
