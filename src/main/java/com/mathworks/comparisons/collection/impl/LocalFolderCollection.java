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

/**
 * Creates a comparison collection of files and (sub)folders located on the hard disk that will be
 * compared with another collection.
 * <p>
 * Lazy filling for a folder is not implemented, so using local folders with many thousands of
 * files or folder holding huge files might cause memory related issues.
 *
 */
public class LocalFolderCollection extends ComparisonCollectionFileImpl {

    /**
     * Creates a comparison collection where the file of the collection (as returned by
     * {@link #getFile()} is a folder.
     * <p>
     * The folder and subfolders, if descended into, will be load instantly for quick access, which
     * could influence performance for big amount of files or folders with big files.
     *
     * @param collectionName
     *            collection name for the returned collection, must not be {@code null}
     * @param collectionType
     *            collection type for the returned collection, must not be {@code null} or
     *            empty
     * @param folder
     *            the folder to use as basis for the collection, must not be {@code null}
     * @param includeSubFolders
     *            {@code true} if sub-folders should be included and file can be located within
     *            sub-folders, {@code false} otherwise
     * @param singleFolder
     *            the sub folder that will be used; if null or empty the base folder will be used
     * @throws FileNotFoundException
     *             if the file can't be found
     */
    public LocalFolderCollection(final String collectionName,
                                 final String collectionType,
                                 final File folder,
                                 final CSPInfoIncludeSubFolders includeSubFolders,
                                 final CSPInfoIncludeRelativeFrom singleFolder) throws
                                                                                FileNotFoundException {
        // Java requires the super call first, so the folder is validated only after the base class
        // has received it. A bad folder still throws before anything is loaded.
        super(collectionName, collectionType, folder, new NameAsFileComparator());
        // The base folder must exist, be absolute and be a directory. A missing folder throws
        // FileNotFoundException; the other two cases throw IllegalArgumentException.
        makeSureFileIsValid(folder);

        // Entries are loaded eagerly here, starting from the selected start folder rather than
        // always from the base folder.
        final boolean descend = includeSubFolders.getValue();
        doLoad(getStartFolder(singleFolder.getValue()), descend);
    }

    /**
     * Creates a comparison collection where the file of the collection (as returned by
     * {@link #getFile()} is a folder.
     * <p>
     * The folder and subfolders, if descended into, will be load instantly for quick access, which
     * could influence performance for big amount of files or folders with big files.
     *
     * @param collectionName
     *            collection name for the returned collection, must not be {@code null}
     * @param folder
     *            the folder to use as basis for the collection, must not be {@code null}
     * @param includeSubFolders
     *            {@code true} if sub-folders should be included and file can be located within
     *            sub-folders, {@code false} otherwise
     * @param singleFolder
     *            the sub folder that will be used; if null or empty the base folder will be used
     * @param factory
     *            unused argument
     * @throws FileNotFoundException
     *             if the file can't be found
     */
    public LocalFolderCollection(final String collectionName,
                                 final File folder,
                                 final CSPInfoIncludeSubFolders includeSubFolders,
                                 final CSPInfoIncludeRelativeFrom singleFolder,
                                 final ComparisonCollectionEntryFactory<? extends ComparisonSource,?> factory) throws
                                                                                           FileNotFoundException {
        this(collectionName,
            ResourceManager.getString("collectiontype.localfolder"),
            folder,
            includeSubFolders,
            singleFolder);

    }

    public LocalFolderCollection(final String collectionName,
                                 final File folder,
                                 final CSPInfoIncludeSubFolders includeSubFolders,
				                 final CSPInfoIncludeRelativeFrom singleFolder) throws FileNotFoundException {
        this(collectionName,
            ResourceManager.getString("collectiontype.localfolder"),
            folder,
            includeSubFolders,
            singleFolder);
    }

    /**
     * Resolves the optional sub-folder against the base folder. For example, "lib" becomes "lib/"
     * under getFile(). Null or empty selects the base folder itself. The result passes the same
     * checks as the base folder, so a missing sub-folder throws FileNotFoundException.
     */
    private File getStartFolder(final String singleFolder) throws FileNotFoundException {
        final File startFolder;
        if (singleFolder != null && !singleFolder.isEmpty()) {
            String folder = singleFolder;
            if (!folder.endsWith("/")) {
                folder += "/";
            }
            startFolder = new File(getFile(), folder);
        } else {
            startFolder = getFile();
        }
        makeSureFileIsValid(startFolder);
        return startFolder;
    }

    /**
     * Loads files from the hard disk and add them to the collection to be used for lazy loading
     * while getting the listing of the collection.
     * <p>
     *
     * @param folder
     *            folder from which to load files
     * @param includeSubFolders
     *            if {@code true}, include sub-folders into collection
     * @throws FileNotFoundException
     *             if file can't be found
     */
    private synchronized void doLoad(final File folder,
                                     final boolean includeSubFolders) throws FileNotFoundException {
        // listFiles returns null when the folder cannot be listed, and that is reported as
        // FileNotFoundException with the absolute path. Entry names start with an empty prefix, so
        // they are relative to the start folder.
        File[] files = folder.listFiles();
        if (files != null) {
            try {
                addLevel(files, "", includeSubFolders);
            } catch (InterruptedException e) {
                ExceptionUtils.rethrow(e);
            }
        } else {
            throw new FileNotFoundException(ResourceManager.format("exception.nofolderlisting", folder.getAbsolutePath()));
        }
    }

    private void addLevel(File[] levelFiles,
                          String prefix,
                          final boolean includeSubFolders) throws FileNotFoundException,
                                                                                                   InterruptedException {
        // Checked once per directory level. isInterrupted leaves the flag set, so the caller still
        // sees the interrupt.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        int max = 1;
        for (final File file : levelFiles) {
            // if file e.g. on secured medic, catch the
            // FileNotFoundException
            final String name = file.getName();
            // Without descending, each sub-folder becomes a single entry whose name ends in '/',
            // e.g. "docs/".
            if (!file.isDirectory() || !includeSubFolders) {
                // it's a file or subfolders are not listed
                final StringBuilder fileName = new StringBuilder(prefix + name);
                if (file.isDirectory()) {
                    fileName.append('/');
                }
                // A file that LocalFileSource rejects is left out of the collection instead of
                // failing the whole load.
                try {
                    addSource(new LocalFileSource(file, fileName.toString()));
                } catch (FileNotFoundException e) {
                    // ignore
                }
            } else {
                // we found a folder and we need to load subfolder
                final File[] subFolderContent = file.listFiles();
                // should we keep the directory if we cant't load the content?
                final String partialDirName = prefix + name + '/';
                // A sub-folder that cannot be listed is dropped along with all its content. An
                // empty one gets its own entry so it still shows: prefix "a/" and name "b" give
                // "a/b/". A non-empty one appears only through its files.
                if (subFolderContent != null) {
                    if (subFolderContent.length == 0) {
                        addSource(new LocalFileSource(file, partialDirName));
                    } else {
                        // Recursion depth equals the folder nesting depth.
                        addLevel(subFolderContent, partialDirName, includeSubFolders);
                    }
                }
            }
            max++;
        }
    }

    /**
     * Existence is checked first, so a missing relative path reports not-found rather than
     * not-absolute.
     */
    private static void makeSureFileIsValid(final File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(ResourceManager.format("exception.filenotfound", file.getPath()));
        }
        if (!file.isAbsolute()) {
            throw new IllegalArgumentException(ResourceManager.format("exception.absolutefilename", file.getPath()));
        }
        if (!file.isDirectory()) {
            throw new IllegalArgumentException(ResourceManager.format("exception.notadirectory", file.getPath()));
        }
    }
}
