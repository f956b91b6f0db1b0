package com.mathworks.comparisons.collection;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.util.ExceptionUtils;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * This class manages creation of ComparisonCollections.
 */
public class ComparisonCollectionFactory {
    /**
     * Static factory only; instances are never created.
     */
    private ComparisonCollectionFactory() {
    }

    /**
     * Attempts to create a ComparisonCollection of the given type based on the specified
     * file name and parameters.
     *
     * @param aCollectionClass collection type to create
     * @param aName collection name
     * @param aFile name of the source file
     * @param aIncludeSubFolderInfo flag if sub-folders should be included in the collection
     * @param aIncludeRelativeFolder Name of the folder to use as root folder for the comparison
     * @param aComparisonSourceCollectionEntryFactory Factory taking source descriptors and converting them into comparison sources (and derived information).
     * @return comparison collection
     */
    public static ComparisonCollection createFromFile(Class<? extends ComparisonCollection> aCollectionClass,
                                                      String aName, File aFile,
                                                      CSPInfoIncludeSubFolders aIncludeSubFolderInfo,
                                                      CSPInfoIncludeRelativeFrom aIncludeRelativeFolder,
                                                      ComparisonCollectionEntryFactory<? extends ComparisonSource, ?> aComparisonSourceCollectionEntryFactory) {
        try {
            // The collection class must declare a public constructor with exactly these parameter
            // types, in this order; otherwise getConstructor throws NoSuchMethodException.
            Constructor<? extends ComparisonCollection> constructor = aCollectionClass.getConstructor(String.class, File.class,
                                                                                                      CSPInfoIncludeSubFolders.class,
                                                                                                      CSPInfoIncludeRelativeFrom.class,
                                                                                                      ComparisonCollectionEntryFactory.class);
            return constructor.newInstance(aName, aFile, aIncludeSubFolderInfo, aIncludeRelativeFolder, aComparisonSourceCollectionEntryFactory);
        }
        catch (Throwable e) {
            // Every failure, including reflection errors and exceptions thrown by the constructor
            // (which reflection wraps in InvocationTargetException), goes to
            // ExceptionUtils.rethrow instead of being returned as null.
            ExceptionUtils.rethrow(e);
            return null; // never get here
        }
    }

    /**
     * Like {@link #createFromFile(Class, String, File, CSPInfoIncludeSubFolders, CSPInfoIncludeRelativeFrom, ComparisonCollectionEntryFactory)},
     * for a collection class that makes its entries with its own default entry factory, through
     * its public constructor (String, File, CSPInfoIncludeSubFolders, CSPInfoIncludeRelativeFrom).
     */
    public static ComparisonCollection createFromFile(Class<? extends ComparisonCollection> aCollectionClass,
                                                      String aName, File aFile,
                                                      CSPInfoIncludeSubFolders aIncludeSubFolderInfo,
                                                      CSPInfoIncludeRelativeFrom aIncludeRelativeFolder) {
        try {
            return aCollectionClass.getConstructor(String.class, File.class, CSPInfoIncludeSubFolders.class,
                                                   CSPInfoIncludeRelativeFrom.class)
                                   .newInstance(aName, aFile, aIncludeSubFolderInfo, aIncludeRelativeFolder);
        }
        catch (Throwable e) {
            ExceptionUtils.rethrow(e);
            return null; // never get here
        }
    }
}
