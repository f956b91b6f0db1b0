package com.mathworks.comparisons.collection.impl;

import com.mathworks.comparisons.collection.ComparisonCollectionEntryFactory;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.ZipEntrySource;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.util.ResourceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Creates a comparison collection from the entries in a zip file. Files are picked from start folder using {@link CSPInfoIncludeRelativeFrom} and include subfolders flag.
 */
public class ZipFileCollection extends ComparisonCollectionFileImpl {
	private final ComparisonCollectionEntryFactory<? extends ComparisonSource, 
	                              ZipComparisonCollectionEntryFactory.Arguments> fEntryFactory;
	/**
	 * Creates a new ZipFileCollection, which contains the files within the given zip file, picked from include subfolders flag and start folder {@link CSPInfoIncludeRelativeFrom}. 
	 * 
	 * @param collectionName collection name for the returned comparison collection, must not be {@code null}
	 * @param zipFile the zipFile whose entries are being used as a comparison collection, must not be
	 *            {@code null}.
	 * @param includeSubFolders if the subfolders files to be included
	 * @param startFolder the start Folder where the comparables are picked from
	 * @throws IOException
	 *             if an I/O error occurs or the {@code zipFile} does not exist on the
	 *             filesystem
	 */
	public ZipFileCollection(final String collectionName,
							 final File zipFile,
							 final CSPInfoIncludeSubFolders includeSubFolders,
							 final CSPInfoIncludeRelativeFrom startFolder,
							 final ComparisonCollectionEntryFactory<? extends ComparisonSource, ZipComparisonCollectionEntryFactory.Arguments> fEntryFactory) throws IOException {
        // The type label depends on whether a start folder is given. startFolder.getValue() must
        // not be null here, since isEmpty is called on it.
        super(collectionName, ResourceManager.getString(startFolder.getValue().isEmpty()?
                                        "collectiontype.zipfile" : "collectiontype.zipfolder")
            , zipFile, new NameAsFileComparator());
        // Only existence and an absolute path are checked. A file that is not a readable zip is
        // logged in readEntries and its IOException is thrown to the caller.
        checkArgument(zipFile);
        // Must be set before readEntries, which builds every entry through createZipEntry.
        this.fEntryFactory = fEntryFactory;
        readEntries(includeSubFolders.getValue(), startFolder.getValue());
	}
	
	/**
     * Creates a new ZipFileCollection, which contains the files within the given zip file.
     *
     * @param collectionName collection name for the returned comparison collection, must not be {@code null}
     * @param zipFile the zipFile whose entries are being used as a comparison collection, must not be
     *            {@code null}.
     * @param includeSubFolders if the subfolders files to be included
     * @param startFolder the start Folder where the comparables are picked from
     * @throws IOException
     *             if an I/O error occurs or the {@code zipFile} does not exist on the
     *             filesystem
     */
	public ZipFileCollection(final String collectionName,
			 				 final File zipFile,
			 				 final CSPInfoIncludeSubFolders includeSubFolders,
			 				 final CSPInfoIncludeRelativeFrom startFolder) throws
			 				                                               IOException{
	    this(collectionName, zipFile, includeSubFolders, startFolder, new ZipComparisonCollectionEntryFactory());
	}

	/**
	 * Reads from the zip file the entries with the given restriction of start folder and subfolders.
	 * I/O errors while reading are logged and rethrown.
	 *
	 * @param subfoldersIncluded value of the subfolder flag included
	 * @param startFolder the start folder for comparison
	 * @throws IOException if an I/O error occurs while reading the zip file
	 */
	private synchronized void readEntries(boolean subfoldersIncluded, final String startFolder) throws IOException {
		// CP437 is the zip default for names without the UTF-8 flag; entries flagged UTF-8 are
		// still decoded as UTF-8.
		try (final ZipFile zip = new ZipFile(getFile(), ZipFile.OPEN_READ, Charset.forName("cp437"))) {

			Enumeration<? extends ZipEntry> enumeration = zip.entries();
			final Collection<String> entryFolders = new HashSet<String>();
			final Collection<String> realFolders = new HashSet<String>();
			
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = enumeration.nextElement();
				String zipPath = entry.getName();
				int startFolderLength = startFolder.length();

				// This is a plain string prefix match. Start folder "a/" selects both "a/x.txt"
				// and "a/b/y.txt", and an empty start folder selects every entry.
				if (zipPath.startsWith(startFolder)) {
					if (subfoldersIncluded) {
						// Folder entries are skipped; their contents will be added anyhow
						if (!entry.isDirectory()) {
							// Names are relative to the start folder, e.g. "a/b/y.txt" under "a/"
							// becomes "b/y.txt".
							String filePath = zipPath.substring(startFolderLength);
							addSource(createZipEntry(getFile(), getName(), entry, filePath));
						}
					} else {
						// This is the first '/' after the start folder. A value of -1 means a
						// direct file; a last '/' at the very end means a direct folder entry;
						// anything else lies deeper. The entry equal to the start folder itself
						// matches no branch and is skipped.
						int ind = zipPath.indexOf('/', startFolderLength);
						if (ind == -1 && zipPath.length() > startFolderLength) {
							// root file
							addSource(createZipEntry(getFile(), getName(), entry, zipPath.substring(startFolderLength)));
						} else if (ind == zipPath.lastIndexOf('/') && zipPath.endsWith("/")) {
							// root folder entry; can be empty or not
							addSource(createZipEntry(getFile(), getName(), entry, zipPath.substring(startFolderLength)));
							// Remembered so that no placeholder is added for a folder that has its
							// own entry.
							realFolders.add(zipPath.substring(startFolderLength));
						} else if (zipPath.length() > startFolderLength) {
							// root folder without entry
							String temp = zipPath.substring(startFolderLength, ind + 1);
							// A deeper entry such as "a/b/c.txt" under "a/" records only its top
							// folder "b/".
							entryFolders.add(temp);
						}
					}
				}
			}
			// Zips may omit folder entries. Folders known only from deeper paths get a placeholder
			// carrying the full path, startFolder plus name.
			for(String tempName : entryFolders) {
				if(!realFolders.contains(tempName)) {
					addSource(ZipEntrySource.createFolderPlaceholder(getFile(), startFolder + tempName, tempName));
				}
			}
		} catch(IOException e) {
			// Read errors are logged and then thrown to the caller.
			SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
			throw e;
		}
	}

	private static void checkArgument(final File file) throws
	                                                   FileNotFoundException,
	                                                   IllegalArgumentException {
		if (!file.exists()) {
			throw new FileNotFoundException(ResourceManager.format("exception.filenotfound", file.getPath()));
		}
		if (!file.isAbsolute()) {
            throw new IllegalArgumentException(ResourceManager.format("exception.absolutefilename", file.getPath()));
        }
	}

	private ComparisonSource createZipEntry(final File file, final String fileName,
											final ZipEntry entry, final String entryName) {

		return fEntryFactory.create(new ZipComparisonCollectionEntryFactory.Arguments() {

			@Override
			public File getFile() {
				return file;
			}

			@Override
			public String getFileName() {
				return fileName;
			}

			@Override
			public ZipEntry getEntry() {
				return entry;
			}

			@Override
			public String getEntryName() {
				return entryName;
			}
		});
	}
}
