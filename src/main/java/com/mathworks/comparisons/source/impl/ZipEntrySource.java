package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionFactory;
import com.mathworks.comparisons.collection.impl.ZipComparisonCollectionEntryFactory;
import com.mathworks.comparisons.collection.impl.ZipFileCollection;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceType;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.type.CSTypeFile;
import com.mathworks.comparisons.source.type.CSTypeFolder;
import com.mathworks.comparisons.util.FileUtils;
import com.mathworks.comparisons.util.LocalIOUtils;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.toolbox.shared.computils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

import org.apache.commons.lang.Validate;

/**
 * A {@link ComparisonSource} implementation representing an entry in a zip file.
 */
public class ZipEntrySource extends ComparisonSourceImpl {

    /**
     * This is the zip archive. It is checked for null in the constructor; fileName and entryName
     * are not checked.
     */
    private final File fFile;
    private final String fFileName;
    private final ZipEntry fEntry;
    private final String fEntryName;
    /**
     * This is created lazily by getReadableLocation and cleared by dispose. Both are synchronized,
     * and volatile makes the null check in dispose see the latest value.
     */
    private volatile File fTempFile = null;

    public ZipEntrySource(final File file, final String fileName, final ZipEntry entry) {
        // entry.getName() runs before any validation, so a null entry fails here with
        // NullPointerException instead of the Validate message.
        this(file, fileName, entry, entry.getName());
    }

    public ZipEntrySource(final File file, final String fileName, final ZipEntry entry,
                          final String entryName) {
        // The call to super must come first, so the entry's null check and directory test live in
        // a static helper. ZipEntry.isDirectory is true only when the name ends in '/'.
        super(getComparisonSourceType(entry));

        Validate.notNull(file);
        fFile = file;
        fFileName = fileName;
        fEntry = entry;
        fEntryName = entryName;
    }

    private static ComparisonSourceType getComparisonSourceType(final ZipEntry entry) {
        Validate.notNull(entry);
        return entry.isDirectory() ? new CSTypeFolder() : new CSTypeFile();
    }

    public ComparisonSource getParentSource() {
        try {
            return new FileSourceCollection(FileUtils.convertFileToComparisonSource(fFile),
                                            ZipFileCollection.class);
        }
        catch (InvalidConversionException e) {
            // A failed conversion gives null, so callers must handle a missing parent.
            return null;
        }
    }

    @Override
    public void refresh() {
        // This method is deliberately empty; refreshing is not supported by this source.
    }

    /**
     * Create an entry placeholder that represents a directory path.
     *
     * @param file
     *            The zip file used to create this entry.
     * @param directoryPath
     *            Path representing the directory we're representing.
     * @param entryName
     *            Name of the entry
     */
    public static ZipEntrySource createFolderPlaceholder(final File file,
                                                         final String directoryPath,
                                                         final String entryName) {
        // The entry counts as a folder only if directoryPath ends in '/'; otherwise the source is
        // typed as a file. directoryPath also becomes fFileName.
        final ZipEntry entry = new ZipEntry(directoryPath);
        return new ZipEntrySource(file, directoryPath, entry, entryName);
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        if (fTempFile != null) {
            // The file is deleted before its parent, because File.delete removes only an empty
            // directory. The parent is the unique folder made in getReadableLocation.
            final boolean deleted = fTempFile.delete();
            // These asserts run only with assertions enabled; otherwise a failed delete is
            // ignored.
            assert deleted;
            final boolean directoryDeleted = fTempFile.getParentFile().delete();
            assert directoryDeleted;
            // Clearing the field makes a second dispose a no-op.
            fTempFile = null;
        }
    }

    private String getName() {
        return fEntryName;
    }

    private long getSize() {
        // ZipEntry.getSize returns -1 when the size is unknown.
        return fEntry.getSize();
    }

    private Date getLastModifiedDate() {
        // ZipEntry.getTime returns -1 when unset, which gives a date one millisecond before the
        // epoch.
        return new Date(fEntry.getTime());
    }

    private String getTitle() {
        return com.mathworks.util.FileUtils.truncatePathname(fEntry.getName());
    }

    private String getShortTitle() {
        final String fullEntryPath = fEntry.getName();

        //For directories, drop the trailing slash, take the base name and re-append the slash
        if (fEntry.isDirectory()) {
            // Directory entry names end in '/', so that character is dropped first. For example,
            // "a/b/" becomes "a/b", then "b", then "b/".
            String entryName = fullEntryPath.substring(0, fullEntryPath.length() - 1);
            entryName = LocalIOUtils.getFileName(entryName);
            return entryName + '/';
        }

        //For files we just want the base name
        return LocalIOUtils.getFileName(fullEntryPath);
    }

    private InputStream getInputStream() throws IOException {
        return new ZipEntryInputStream(fFile.getPath(), fEntry.getName());
    }

    /**
     * Returns the {@link File} handle to the temporary file which contains zip entry
     * content. The entry is unzipped only once; if the temporary file has already been
     * created, it will be returned.
     *
     * @return the temporary unzipped file handle
     */
    private synchronized File getReadableLocation() {
        if (fTempFile == null) {
            try (final InputStream inputStream = getInputStream()) {
                // Only the last path component is kept, so "dir/sub/x.txt" becomes "x.txt". The
                // random folder keeps entries with the same base name apart.
                final String name = new File(fEntry.getName()).getName();
                final String tempDir = System.getProperty("java.io.tmpdir");
                //create unique temp folder
                fTempFile = FileUtil.fullFile(new String[]{tempDir,
                                                "zip_entry_" + UUID.randomUUID().toString(),
                                                name});
                //Copy entry contents to the temp file
                org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, fTempFile);
            }
            catch (IOException e) {
                // The exception is logged, not rethrown; any partial copy is removed and the
                // method returns null.
                SingletonComparisonLogger.getInstance().log(Level.SEVERE, e);
                if (fTempFile != null) {
                    org.apache.commons.io.FileUtils.deleteQuietly(fTempFile.getParentFile());
                    fTempFile = null;
                }
            }
        }
        return fTempFile;
    }

    private String getAbsoluteName() {
        return ResourceManager.format("zipentrysource.absolutename",
                        fEntry.getName(),
                        fFile.getAbsolutePath());
    }

    private ComparisonCollection getComparisonCollection(
                                                         final CSPInfoIncludeSubFolders includeSubFolders,
                                                         final CSPInfoIncludeRelativeFrom includeFrom) {
        // Precondition: this applies only to directory entries.
        assert fEntry.isDirectory();

        // The prefix is joined with no separator; the entry name already ends in '/'. For example,
        // "root/" + "sub/" gives "root/sub/".
        final CSPInfoIncludeRelativeFrom zipIncludeFrom = new CSPInfoIncludeRelativeFrom(
            includeFrom.getValue() + fEntry.getName());

        return ComparisonCollectionFactory.createFromFile(ZipFileCollection.class,
                                                          fFileName,
                                                          fFile,
                                                          includeSubFolders,
                                                          zipIncludeFrom,
                                                          new ZipComparisonCollectionEntryFactory());
    }
}
