/*
 * Loads the entries of a local folder tree into the collection as LocalFileSource objects, each
 * named by its path relative to a start folder. The constructor checks the base directory,
 * resolves the optional relative start folder beneath it, then calls doLoad. doLoad lists that
 * folder and hands the listing to addLevel, which recurses into subfolders when they are included
 * and builds names such as "sub/y.m". Entries are ordered by the NameAsFileComparator passed to
 * the superclass.
 */
package com.mathworks.comparisons.collection.impl;

import com.mathworks.comparisons.collection.ComparisonCollectionEntryFactory;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.ResourceManager;

import java.io.File;
import java.io.FileNotFoundException;

public class LocalFolderCollection extends ComparisonCollectionFileImpl {
    /**
     * Create a ComparisonCollection.
     *
     * @param aName           collection name
     * @param aType           collection type description
     * @param aFile           absolute path to collection base directory
     * @param aIncludeSubFolderInfo include to sub-folder
     * @param aRelativeFrom   sub-folder of the base directory to start loading from
     * @throws java.io.FileNotFoundException if the specified base directory does not exist.
     */
    public LocalFolderCollection(String aName, String aType, File aFile,
                                 CSPInfoIncludeSubFolders aIncludeSubFolderInfo,
                                 CSPInfoIncludeRelativeFrom aRelativeFrom) throws FileNotFoundException {
        // The superclass rejects a null name, type or base file, so a null aFile fails there
        // before makeSureFileIsValid sees it.
        super(aName, aType, aFile, new NameAsFileComparator());
        File baseFile;

        // Fails before any listing if the base is missing (FileNotFoundException), or if it is
        // relative or not a directory (IllegalArgumentException).
        makeSureFileIsValid(aFile);

        boolean include = aIncludeSubFolderInfo.getValue();

        String relFolderStr = aRelativeFrom.getValue();
        // Entry names become relative to this start folder rather than to aFile, because addLevel
        // starts with an empty prefix.
        baseFile = getStartFolder(relFolderStr);
        doLoad(baseFile, include);
    }

    /**
     * Its signature matches the five-argument constructor that
     * ComparisonCollectionFactory.createFromFile looks up by reflection, and it supplies the
     * localized local-folder type description as aType.
     */
    public LocalFolderCollection(String aCollectionName, File aBaseFile,
                                 CSPInfoIncludeSubFolders aIncludeSubFolderInfo,
                                 CSPInfoIncludeRelativeFrom aRelativeFrom, ComparisonCollectionEntryFactory<? extends ComparisonSource, ?> aComparisonSourceCollectionEntryFactory) throws FileNotFoundException {
        this(aCollectionName, ResourceManager.getString("collectiontype.localfolder"), aBaseFile, aIncludeSubFolderInfo, aRelativeFrom);
    }

    /**
     * Matches the four-argument constructor looked up by the other createFromFile overload and
     * uses the same localized type description.
     */
    public LocalFolderCollection(String aCollectionName, File aBaseFile,
                                 CSPInfoIncludeSubFolders aIncludeSubFolderInfo,
                                 CSPInfoIncludeRelativeFrom aRelativeFrom) throws FileNotFoundException {
        this(aCollectionName, ResourceManager.getString("collectiontype.localfolder"), aBaseFile, aIncludeSubFolderInfo, aRelativeFrom);
    }

    /**
     * Resolves aRelFolderStr beneath the base directory. Null or "" means the base itself;
     * otherwise "sub" becomes new File(base, "sub/"). The result is checked again, so a start
     * folder that is missing or not a directory fails with the same exceptions as the base.
     */
    private File getStartFolder(String aRelFolderStr) throws FileNotFoundException {
        File baseFile;
        if (aRelFolderStr == null || aRelFolderStr.isEmpty()) {
            baseFile = getFile();
        } else {
            String asDir = aRelFolderStr;
            if (!aRelFolderStr.endsWith("/"))
                asDir = aRelFolderStr + "/";
            baseFile = new File(getFile(), asDir);
        }
        makeSureFileIsValid(baseFile);
        return baseFile;
    }

    /**
     * A null listing means the folder could not be listed, and it is reported as
     * FileNotFoundException rather than loading an empty collection. The method holds this
     * object's lock while entries are added.
     */
    private synchronized void doLoad(File aBaseFile, boolean aIncludeSubfolders) throws FileNotFoundException {
        File[] files = aBaseFile.listFiles();
        if (files != null) {
            try {
                addLevel(files, "", aIncludeSubfolders);
            }
            catch (InterruptedException e) {
                // The interrupt is passed to ExceptionUtils.rethrow because this method declares
                // only FileNotFoundException.
                ExceptionUtils.rethrow(e);
            }
        }
        else {
            throw new FileNotFoundException(ResourceManager.format("exception.nofolderlisting", aBaseFile.getAbsolutePath()));
        }
    }

    /**
     * Adds one directory level. aRelativeDirectory is the prefix for names at this level: "" at
     * the top, and ending in '/' below it. If the start folder holds x.m and sub/y.m, aIncludeSub
     * true gives entries "x.m" and "sub/y.m", and false gives "x.m" and "sub/".
     */
    private void addLevel(File[] files,
                          String aRelativeDirectory,
                          boolean aIncludeSub)
            throws FileNotFoundException, InterruptedException {
        // Checked once per level, so an interrupted thread stops loading at the next directory.
        // isInterrupted leaves the flag set.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }

        int index = 1;

        for (File toAdd : files) {
            final String relativeToEntry = aRelativeDirectory + toAdd.getName();

            if (toAdd.isDirectory() && aIncludeSub) {
                File[] moreFiles = toAdd.listFiles();
                final String newRelativeSubFolder = aRelativeDirectory + toAdd.getName() + '/';
                // Only a non-empty listing recurses. Otherwise the directory itself becomes one
                // entry named with a trailing '/', and a FileNotFoundException from that
                // LocalFileSource is not caught here.
                if ((moreFiles != null) && (moreFiles.length != 0)) {
                    addLevel(moreFiles, newRelativeSubFolder, aIncludeSub);
                }
                else {
                    //Empty or is a symbolic link to directory.
                    String msg = ResourceManager.format("exception.nofolderlisting", toAdd.getAbsolutePath());
                    System.out.println(msg);
                    LocalFileSource current = new LocalFileSource(toAdd, newRelativeSubFolder);
                    addSource(current);
                }
            }
            else {
                // Files become entries here, and so do directories when subfolders are excluded. A
                // directory's name gets a trailing '/', the same form used for empty subfolders
                // above.
                StringBuilder srcName = new StringBuilder(relativeToEntry);
                if (toAdd.isDirectory()) {
                    srcName.append('/');
                }

                try {
                    LocalFileSource source = new LocalFileSource(toAdd, srcName.toString());
                    addSource(source);
                }
                catch (FileNotFoundException fnf) {
                    System.out.println(fnf.getMessage());
                }
            }
            ++index;
        }
    }

    /**
     * Checks run in the order existence, absoluteness, directory, so a missing relative path
     * reports FileNotFoundException rather than the absolute-path error.
     */
    private static void makeSureFileIsValid(File baseFile) throws FileNotFoundException {
        if (!baseFile.exists()) {
            throw new FileNotFoundException(ResourceManager.format("exception.filenotfound", baseFile.getPath()));
        }

        if (!baseFile.isAbsolute()) {
            throw new IllegalArgumentException(ResourceManager.format("exception.absolutefilename", baseFile.getPath()));
        }

        if (!baseFile.isDirectory()) {
            throw new IllegalArgumentException(ResourceManager.format("exception.notadirectory", baseFile.getPath()));
        }
    }
}
