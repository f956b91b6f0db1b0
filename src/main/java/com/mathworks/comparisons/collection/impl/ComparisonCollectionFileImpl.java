package com.mathworks.comparisons.collection.impl;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.Preconditions;

import java.io.File;
import java.util.Comparator;

/**
 * This class loads and holds a collection of information about files
 * on disk.
 */
public abstract class ComparisonCollectionFileImpl extends ComparisonCollectionImpl {
    //Absolute path to base directory.
    private final File mFile;

    /**
     * Create a ComparisonCollection.
     *
     * @param aName collection name
     * @param aType collection type description
     * @param aBaseFile absolute path to collection base directory
     */
    protected ComparisonCollectionFileImpl(String aName, String aType, File aBaseFile, Comparator<ComparisonSource> aComparator) {
        // Java requires the super call first, so the parent constructor receives the arguments
        // before the null checks below run.
        super(aName, aType, aComparator);
        Preconditions.checkNotNull("aName", aName);
        Preconditions.checkNotNull("aType", aType);
        Preconditions.checkNotNull("aFile", aBaseFile);
        Preconditions.checkNotNull("aComparator", aComparator);
        // Stored as given; checks that the path exists, is absolute and is a directory are done by
        // subclasses such as LocalFolderCollection.
        mFile = aBaseFile;
    }

    /**
     * Get the absolute path to the collection base directory.
     *
     * @return absolute path to base directory
     */
    protected File getFile() {
        return mFile;
    }
}
