/*
 * Builds a small zip with "top.txt" and "dir/inner.txt" before each test and reads it through a
 * FileSourceCollection over a LocalFileSource, using ZipFileCollection. An entry can be read as a
 * stream or extracted to a file, and dispose removes that file. A folder that has no entry of its
 * own is still listed and can be opened. A file that is not a zip fails with IOException, and a
 * missing entry fails with FileNotFoundException.
 */
package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionUtilities;
import com.mathworks.comparisons.collection.impl.ZipFileCollection;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ZipEntrySourceTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * Set by makeZip before each test.
     */
    private File fZip;

    @Before
    public void makeZip() throws Exception {
        fZip = fTemp.newFile("a.zip");
        // try-with-resources closes the stream, which finishes the archive before any test reads
        // it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fZip))) {
            // No separate "dir/" entry is written, so the folder exists only through
            // "dir/inner.txt", which the folder test relies on.
            for (String name : new String[] {"top.txt", "dir/inner.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is "text of " plus its name, so reads can be checked
                // against a known string.
                out.write(("text of " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /**
     * Lists a source's collection with or without subfolders, using names relative to the source
     * itself.
     */
    private ComparisonCollection list(ComparisonSource source, boolean includeSubFolders) {
        return source.getPropertyValue(CSPropertyComparisonCollection.getInstance(),
                                       new CSPInfoIncludeSubFolders(includeSubFolders), new CSPInfoIncludeRelativeFrom(""));
    }

    @Test
    public void entryIsReadFromTheZip() throws Exception {
        ComparisonSource zip = new FileSourceCollection(new LocalFileSource(fZip, "a.zip"), ZipFileCollection.class);
        // The top-level listing holds "top.txt" under its own name.
        ComparisonSource entry = ComparisonCollectionUtilities.getSourceByName(list(zip, false), "top.txt");

        try (InputStream in = entry.getPropertyValue(CSPropertyInputStream.getInstance())) {
            assertEquals("text of top.txt", IOUtils.toString(in, StandardCharsets.UTF_8));
        }
        // Asking for a readable location extracts the entry to a file on disk.
        File extracted = entry.getPropertyValue(CSPropertyReadableLocation.getInstance());
        assertEquals("text of top.txt", FileUtils.readFileToString(extracted, StandardCharsets.UTF_8));
        entry.dispose();
        // dispose deletes the extracted file.
        assertTrue(!extracted.exists());
    }

    @Test
    public void folderWithoutEntryIsListedAndCanBeOpened() throws Exception {
        ComparisonSource zip = new FileSourceCollection(new LocalFileSource(fZip, "a.zip"), ZipFileCollection.class);
        // The listing with subfolders gives nested entries by their full path.
        assertNotNull(ComparisonCollectionUtilities.getSourceByName(list(zip, true), "dir/inner.txt"));

        // Without subfolders, the zip lists "dir/" as a folder even though it holds no such entry.
        ComparisonSource folder = ComparisonCollectionUtilities.getSourceByName(list(zip, false), "dir/");
        assertTrue(ComparisonSourceUtilities.isFolder(folder));
        // Listing the folder names its child relative to it, "inner.txt", not "dir/inner.txt".
        assertEquals("inner.txt", ComparisonSourceUtilities.getName(list(folder, false).getComparisonSources().iterator().next()));
    }

    @Test(expected = IOException.class)
    public void aCorruptZipIsReported() throws Exception {
        final File bad = fTemp.newFile("bad.zip");
        FileUtils.write(bad, "not a zip", StandardCharsets.UTF_8);
        // Building a ZipFileCollection over plain text fails in the constructor with IOException.
        new ZipFileCollection("bad.zip", bad, new CSPInfoIncludeSubFolders(false), new CSPInfoIncludeRelativeFrom(""));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingEntryIsReported() throws Exception {
        // Opening a stream for an entry name the zip lacks throws FileNotFoundException.
        new ZipEntryInputStream(fZip.getPath(), "none.txt");
    }
}
