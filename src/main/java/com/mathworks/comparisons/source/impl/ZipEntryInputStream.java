package com.mathworks.comparisons.source.impl;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A stream over the content of one entry of a zip file. Closing it closes the zip file.
 */
public class ZipEntryInputStream extends FilterInputStream {

    private final ZipFile fZipFile;

    /**
     * @param zipFile path of the zip file
     * @param entryName full name of the entry in the zip file
     * @throws FileNotFoundException if the zip file has no such entry
     * @throws IOException if the zip file cannot be read
     */
    public ZipEntryInputStream(String zipFile, String entryName) throws IOException {
        // Names are read as ZipFileCollection reads them, so every name it lists is found.
        this(new ZipFile(zipFile, Charset.forName("cp437")), entryName);
    }

    private ZipEntryInputStream(ZipFile zipFile, String entryName) throws IOException {
        super(open(zipFile, entryName));
        fZipFile = zipFile;
    }

    private static InputStream open(ZipFile zipFile, String entryName) throws IOException {
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                throw new FileNotFoundException(entryName + " (" + zipFile.getName() + ")");
            }
            return zipFile.getInputStream(entry);
        } catch (IOException | RuntimeException e) {
            zipFile.close();
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            fZipFile.close();
        }
    }
}
