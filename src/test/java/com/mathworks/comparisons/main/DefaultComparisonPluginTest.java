/*
 * Checks which built-in comparison type ComparisonUtilities.createDefinition picks for pairs of
 * files or folders, given an empty parameter set. Two text, MAT or zip files get their matching
 * type, a .bin file with a .txt file gets Binary, two folders get List, and a folder with a zip
 * archive is a list comparison. A file paired with a folder gets no type and raises
 * NoSuitableComparisonTypeException.
 */
package com.mathworks.comparisons.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeFeature;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The comparison type the tool chooses for two files or folders among the built-in types.
 */
public class DefaultComparisonPluginTest {

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void eachPairGetsItsBuiltInType() throws Exception {
        assertEquals("Text", typeOf(file("a.txt"), file("b.txt")).getDataType().getName());
        assertEquals("MATData", typeOf(file("a.mat"), file("b.mat")).getDataType().getName());
        // A .bin file paired with a .txt file is typed Binary, not Text.
        assertEquals("Binary", typeOf(file("a.bin"), file("b.txt")).getDataType().getName());
        assertEquals("List", typeOf(fFolder.newFolder("left"), fFolder.newFolder("right")).getDataType().getName());
        assertEquals("Zip", typeOf(file("a.zip"), file("b.zip")).getDataType().getName());
        // A folder and a zip archive are compared as lists, each side read by its own type.
        assertTrue(typeOf(fFolder.newFolder("folder"), file("c.zip")).hasFeature(ComparisonTypeFeature.ISLISTCOMPARISON));
    }

    @Test
    public void aFileAndAFolderHaveNoType() throws Exception {
        try {
            typeOf(file("a.txt"), fFolder.newFolder("folder"));
            fail("a file and a folder were given a comparison type");
        } catch (NoSuitableComparisonTypeException expected) {
            // the tool's error for sources no type suits
        }
    }

    /**
     * Builds the full definition with an empty parameter set but returns only its comparison type.
     */
    private static ComparisonType typeOf(final File left, final File right) throws Exception {
        return ComparisonUtilities.createDefinition(left, right, new ComparisonParameterSetImpl()).getComparisonType();
    }

    /**
     * Each file's content is the bytes of its own name, so no two files in a test have equal
     * content.
     */
    private File file(final String name) throws Exception {
        final File file = new File(fFolder.getRoot(), name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }
}
