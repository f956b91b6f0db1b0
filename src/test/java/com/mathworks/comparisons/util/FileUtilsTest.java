package com.mathworks.comparisons.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilsTest {

    @Test
    public void appendsExtensionUnlessNameEndsWithDotAndExtension() {
        assertEquals("report.xml", FileUtils.appendExtensionIfNotExists("report.xml", "xml"));
        // Both were returned unchanged before: a name shorter than the extension, and a name
        // ending in the extension's letters without a dot.
        assertEquals("ab.xml", FileUtils.appendExtensionIfNotExists("ab", "xml"));
        assertEquals("fooxml.xml", FileUtils.appendExtensionIfNotExists("fooxml", "xml"));
    }
}
