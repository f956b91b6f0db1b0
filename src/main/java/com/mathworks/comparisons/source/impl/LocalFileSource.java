/*
 * Wraps an existing local file or folder, given by an absolute path, as a comparison source and
 * tracks whether its contents have changed since a baseline. The constructor checks the path,
 * chooses a folder or file source type, and records a CRC32 checksum as the baseline. isOutOfSync
 * recomputes the checksum and compares it with that baseline, and sync replaces the baseline with
 * the current value; both hold the same lock. Private helpers give the name, size, date, readable
 * location, input stream and, for folders, a collection of entries.
 */
package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionFactory;
import com.mathworks.comparisons.collection.impl.LocalFolderCollection;
import com.mathworks.comparisons.collection.impl.LocalFolderComparisonCollectionEntryFactory;
import com.mathworks.comparisons.source.ComparisonSourceType;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.type.CSTypeFile;
import com.mathworks.comparisons.source.type.CSTypeFolder;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;
import com.mathworks.toolbox.shared.computils.file.ChecksumGenerator;
import com.mathworks.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.Validate;

/**
 * A plain file on the local filesystem.  A comparison source that wraps a
 * single {@link java.io.File}.
 */
public class LocalFileSource extends ComparisonSourceImpl {

    /**
     * Lock shared by isOutOfSync and sync, so a comparison with the baseline cannot interleave
     * with a baseline update.
     */
    private final Object fSyncingSynchronizer = new Object();
    private final String fName;
    private final File fFile;
    /**
     * Checksum taken at construction or at the last sync; an unreadable file is stored as 0.
     */
    private final AtomicReference<Long> fBaselineChecksum;

    /**
     * Construct a {@link LocalFileSource}.
     *
     * @param aFile the file to wrap with this {@link LocalFileSource}.
     *              This can be a File or a Folder (Folders are a special case
     *              of File).
     * @throws FileNotFoundException if {@code aFile} does not exist.
     */
    public LocalFileSource(final File aFile, final String aFileName)
            throws FileNotFoundException {
        // The type is chosen in a static helper because the super call must come first, and that
        // helper also does the null check on aFile.
        super(getComparisonSourceType(aFile));

        Validate.notNull(aFileName);

        // Existence is checked before absoluteness, so a missing relative path raises
        // FileNotFoundException, not IllegalArgumentException.
        throwExceptionIfFileDoesNotExist(aFile);
        throwExceptionIfFilePathIsNotAbsolute(aFile);

        fFile = aFile;
        fName = aFileName;
        // Assigned last because generateChecksumForFile reads fFile.
        fBaselineChecksum = new AtomicReference<Long>(generateChecksumForFile());
    }

    private static ComparisonSourceType getComparisonSourceType(final File aFile) {
        Validate.notNull(aFile);

        return (aFile.isDirectory()) ? new CSTypeFolder() : new CSTypeFile();
    }

    @Override
    public boolean isOutOfSync() {
        synchronized (fSyncingSynchronizer) { // NOPMD
            // The stored Long is unboxed, so values are compared numerically. A file unreadable
            // both now and at the baseline gives 0 both times and so reports in sync.
            return fBaselineChecksum.get() != generateChecksumForFile();
        }
    }

    @Override
    public void sync() {
        synchronized (fSyncingSynchronizer) { // NOPMD
            fBaselineChecksum.set(generateChecksumForFile());
        }
    }

    @Override
    public synchronized void refresh() {
    }

    /**
     * Called by the constructor, isOutOfSync and sync; the annotation marks it as not for the
     * event dispatch thread.
     */
    @ThreadCheck(access = NotEDT.class)
    private long generateChecksumForFile() {
        try {
            return ChecksumGenerator.getCRC32Checksum(fFile);
        } catch (IOException e) {
            return 0L; // Unreadable files get a checksum of zero.
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    private String getName() {
        return fName;
    }

    private String getAbsoluteName() {
        return fFile.getAbsolutePath();
    }

    /**
     * Reports 0 for folders and for files that no longer exist, instead of their File.length
     * value.
     */
    private long getSize() {
        long size = 0;
        if (fFile.exists() && !fFile.isDirectory()) {
            size = fFile.length();
        }
        return size;
    }

    /**
     * Returns null once the file is gone; otherwise wraps the millisecond timestamp from
     * File.lastModified.
     */
    private Date getLastModifiedDate() {
        Date lastModified = null;
        if (fFile.exists()) {
            long lastModifiedTime = fFile.lastModified();
            lastModified = new Date(lastModifiedTime);
        }
        return lastModified;
    }

    /**
     * Shortens the display name given at construction, not the file path.
     */
    private String getTitle() {
        return FileUtils.truncatePathname(fName);
    }

    private String getShortTitle() {
        return fFile.getName();
    }

    /**
     * Throws IllegalStateException with the localized file-not-found text if the file was removed
     * after construction.
     */
    private File getReadableLocation() {
        if (!fFile.exists()) {
            String errorString = ResourceManager.format("exception.filenotfound", fFile.getPath());
            throw new IllegalStateException(errorString);
        }

        return fFile;
    }

    /**
     * The caller owns the returned stream and must close it; a missing file becomes an
     * IllegalStateException that carries the original message.
     */
    private synchronized InputStream getInputStream() {
        try {
            return new BufferedInputStream(new FileInputStream(fFile));
        } catch (FileNotFoundException ex) {
            String errorString = ResourceManager.format("exception.readfilefailure", ex.getMessage());
            throw new IllegalStateException(errorString);
        }
    }

    private ComparisonCollection getComparisonCollection(final CSPInfoIncludeSubFolders aIncludeSubFolders,
                                                         final CSPInfoIncludeRelativeFrom aIncludeRelativeFrom) {
        // A missing folder is reported as a FileNotFoundException through ExceptionUtils.rethrow
        // before the factory is reached.
        if (!fFile.exists()) {
            ExceptionUtils.rethrow( new FileNotFoundException( ResourceManager.format( "exception.filenotfound", fFile.getPath() )));
        }

        // Builds a LocalFolderCollection named fName and passes the sub-folder and relative-path
        // options straight through.
        return ComparisonCollectionFactory.createFromFile(LocalFolderCollection.class, fName, fFile,
                                                          aIncludeSubFolders, aIncludeRelativeFrom,
                                                          new LocalFolderComparisonCollectionEntryFactory());
    }

    private static void throwExceptionIfFileDoesNotExist(final File aFile) throws FileNotFoundException {
        if (!aFile.exists()) {
            throw new FileNotFoundException(ResourceManager.format("exception.filenotfound", aFile.getPath()));
        }
    }

    /**
     * A relative path such as docs/a.m is rejected, so that the wrapped file does not resolve
     * against the working directory.
     */
    private static void throwExceptionIfFilePathIsNotAbsolute(final File aFile) {
        if (!aFile.isAbsolute()) {
            throw new IllegalArgumentException(ResourceManager.format("exception.absolutefilename", aFile.getPath()));
        }
    }
}
