/*
 * Tests LocalFileSource against real temporary files and folders. It covers the properties a file
 * source reports, refusal of a missing file, and the collection a folder lists with and without
 * subfolders. It also covers out-of-sync detection after the file changes on disk, and saving
 * merged text through TextMergeAwareComparisonSource.
 */
package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.source.info.CSPInfoIncludeRelativeFrom;
import com.mathworks.comparisons.source.info.CSPInfoIncludeSubFolders;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertyLastModifiedDate;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LocalFileSourceTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File file = new File(fTemp.getRoot(), name);
        // Commons IO writeStringToFile creates missing parent folders, so names like "Sub/c.txt"
        // need no separate mkdir.
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file;
    }

    @Test
    public void fileSourceReadsItsProperties() throws Exception {
        File file = write("a.txt", "hello");
        // A fixed timestamp in milliseconds lets the Date property be compared exactly.
        file.setLastModified(1000000000000L);
        // The second argument is the shown name, and getName returns it instead of the file's own
        // name.
        LocalFileSource source = new LocalFileSource(file, "shown/a.txt");

        assertEquals("shown/a.txt", ComparisonSourceUtilities.getName(source));
        assertEquals(file.getAbsolutePath(), source.getPropertyValue(CSPropertyAbsoluteName.getInstance()));
        // "hello" is 5 bytes in UTF-8, so the size is 5.
        assertEquals(5L, ComparisonSourceUtilities.getSize(source));
        assertEquals(new Date(1000000000000L), source.getPropertyValue(CSPropertyLastModifiedDate.getInstance()));
        assertEquals(file, source.getPropertyValue(CSPropertyReadableLocation.getInstance()));
        assertTrue(source.hasProperty(CSPropertyInputStream.getInstance()));
        assertFalse(ComparisonSourceUtilities.isFolder(source));
    }

    @Test(expected = IllegalArgumentException.class)
    public void fileSourceHasNoCollection() throws Exception {
        LocalFileSource source = new LocalFileSource(write("a.txt", "x"), "a.txt");
        // A plain file has no collection, so asking for one throws IllegalArgumentException.
        source.getPropertyValue(CSPropertyComparisonCollection.getInstance(),
                                new CSPInfoIncludeSubFolders(false), new CSPInfoIncludeRelativeFrom(""));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileIsRefused() throws Exception {
        // The constructor refuses a path that does not exist, throwing FileNotFoundException.
        new LocalFileSource(new File(fTemp.getRoot(), "none"), "none");
    }

    @Test
    public void folderCollectionListsSubfoldersOnlyWhenAsked() throws Exception {
        write("b.txt", "b");
        write("Sub/c.txt", "c");
        // A folder with no files, so it can only show up as its own entry.
        new File(fTemp.getRoot(), "empty").mkdir();
        LocalFileSource folder = new LocalFileSource(fTemp.getRoot(), "root");
        assertTrue(ComparisonSourceUtilities.isFolder(folder));

        // Without subfolders, Sub appears as the folder entry "Sub/". With subfolders, its file
        // appears as "Sub/c.txt" instead. "empty/" appears in both lists, because it has no files
        // to replace it.
        assertEquals(Arrays.asList("Sub/", "b.txt", "empty/"), names(folder, false));
        assertEquals(Arrays.asList("Sub/c.txt", "b.txt", "empty/"), names(folder, true));
    }

    private static List<String> names(ComparisonSource folder, boolean includeSubFolders) {
        // An empty relative-from string makes names relative to the folder itself, so "b.txt"
        // rather than a path that includes the root.
        ComparisonCollection collection = folder.getPropertyValue(CSPropertyComparisonCollection.getInstance(),
                                                                  new CSPInfoIncludeSubFolders(includeSubFolders),
                                                                  new CSPInfoIncludeRelativeFrom(""));
        List<String> names = new ArrayList<>();
        for (ComparisonSource source : collection.getComparisonSources()) {
            names.add(ComparisonSourceUtilities.getName(source));
        }
        return names;
    }

    @Test
    public void changedFileIsOutOfSyncUntilSynced() throws Exception {
        File file = write("a.txt", "one");
        LocalFileSource source = new LocalFileSource(file, "a.txt");
        assertFalse(source.isOutOfSync());

        // "two" has the same length as "one", so the file's size alone does not change, yet the
        // source reports it as out of sync.
        FileUtils.writeStringToFile(file, "two", StandardCharsets.UTF_8);
        assertTrue(source.isOutOfSync());

        // sync takes the current file state as the new baseline, which clears the out-of-sync
        // flag.
        source.sync();
        assertFalse(source.isOutOfSync());
    }

    @Test
    public void savingMergedTextWritesTheFileAndStaysInSync() throws Exception {
        File file = write("a.txt", "one");
        TextMergeAwareComparisonSource source = new TextMergeAwareComparisonSource(new LocalFileSource(file, "a.txt"));
        // Saving before any text is set writes nothing and returns false.
        assertFalse(source.save(null));

        source.setText("merged");
        assertTrue(source.isDirty());
        // Once the text is set, the source is dirty and save writes it, returning true.
        assertTrue(source.save(null));

        assertEquals("merged", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        assertFalse(source.isDirty());
        // The save counts as the new baseline, so the source is neither dirty nor out of sync
        // afterwards.
        assertFalse(source.isOutOfSync());
    }
}
