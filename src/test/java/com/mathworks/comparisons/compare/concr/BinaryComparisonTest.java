/*
 * Writes small binary files into a temporary folder and checks BinaryComparison.compareSize and
 * BinaryComparison.compare on equal pairs, same-size pairs and different-size pairs, including
 * empty files.
 */
package com.mathworks.comparisons.compare.concr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BinaryComparisonTest {

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    /**
     * Each int is narrowed to a byte, so values above 127 wrap, e.g. 200 is stored as -56. Every
     * file goes into the per-test temporary folder.
     */
    private ComparisonSource source(final String name, final int... bytes) throws IOException {
        final File file = fFolder.newFile(name);
        final byte[] content = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            content[i] = (byte) bytes[i];
        }
        Files.write(file.toPath(), content);
        return new LocalFileSource(file, file.getPath());
    }

    @Test
    public void equalFilesAreEqual() throws IOException {
        assertTrue(BinaryComparison.compare(source("a.bin", 1, 2, 3), source("b.bin", 1, 2, 3)));
    }

    @Test
    public void sameSizeDifferentBytesDiffer() throws IOException {
        final ComparisonSource left = source("a.bin", 1, 2, 3);
        final ComparisonSource right = source("b.bin", 1, 9, 3);
        // Equal lengths pass the size check, so the differing middle byte has to be found by
        // compare itself.
        assertTrue(BinaryComparison.compareSize(left, right));
        assertFalse(BinaryComparison.compare(left, right));
    }

    @Test
    public void differentSizesDiffer() throws IOException {
        final ComparisonSource left = source("a.bin", 1, 2, 3);
        assertFalse(BinaryComparison.compareSize(left, source("b.bin", 1, 2)));
        // Three bytes against four differ under compare as well as under compareSize.
        assertFalse(BinaryComparison.compare(left, source("c.bin", 1, 2, 3, 4)));
        // An empty file is compared by content, not ruled out by its size.
        assertFalse(BinaryComparison.compare(left, source("d.bin")));
        // Two empty files compare as equal.
        assertTrue(BinaryComparison.compare(source("e.bin"), source("f.bin")));
    }
}
