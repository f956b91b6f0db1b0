/*
 * Tests ComparisonSelection with a register that holds the file selection policies. A value is set
 * for each index with the file selection data type and then converted, one index at a time, into a
 * comparison source. In the first test, hasComparisonSources is false before any conversion and
 * true after both. In the second test, a failed conversion leaves no source at that index.
 */
package com.mathworks.comparisons.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.comparisons.selection.ComparisonSelection.Index;
import com.mathworks.comparisons.selection.datatype.SDataTypeFile;
import com.mathworks.comparisons.selection.file.FileSelectionPolicies;
import com.mathworks.comparisons.selection.impl.SelectionPoliciesRegisterImpl;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComparisonSelectionTest {

    @Rule
    public final TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * A new register for each test instance, filled by createSelection.
     */
    private final SelectionPoliciesRegister fRegister = SelectionPoliciesRegisterImpl.createNewRegister();

    private ComparisonSelection createSelection() {
        // Registers the file policies that ComparisonSelection looks up. It is called once per
        // test, on that test's own register.
        fRegister.register(new FileSelectionPolicies());
        return new ComparisonSelection(fRegister);
    }

    @Test
    public void typedPathsBecomeSources() throws IOException, InvalidConversionException {
        final File first = fTemp.newFile("a.txt");
        final File second = fTemp.newFolder("b");
        final ComparisonSelection selection = createSelection();
        // The path is typed, as in the selection dialog's combo box.
        final Object typed = fRegister.getPolicies(File.class).createStringConversionPolicy().convert(" " + first.getPath() + " ");
        selection.setSelection(Index.FIRST, SDataTypeFile.getInstance(), typed);
        selection.setSelection(Index.SECOND, SDataTypeFile.getInstance(), second);
        // Setting selections alone creates no sources, because conversion is a separate step.
        assertFalse(selection.hasComparisonSources());

        final ComparisonSource source = selection.convertToComparisonSource(Index.FIRST);
        assertEquals(first, source.getPropertyValue(CSPropertyReadableLocation.getInstance()));
        // The return value is not needed; this call stores the second source so the list check
        // below can read it.
        selection.convertToComparisonSource(Index.SECOND);
        assertTrue(selection.hasComparisonSources());
        // Index 1 of getComparisonSources holds the SECOND selection.
        assertEquals(second, selection.getComparisonSources().get(1).getPropertyValue(CSPropertyReadableLocation.getInstance()));
    }

    @Test
    public void aMissingFileCannotBeConverted() throws IOException, InvalidConversionException {
        final File missing = new File(fTemp.getRoot(), "missing.txt");
        final ComparisonSelection selection = createSelection();
        selection.setSelection(Index.FIRST, SDataTypeFile.getInstance(), fTemp.newFile("a.txt"));
        // A valid file is converted first so that a source exists, which the failing conversion
        // below must then remove.
        selection.convertToComparisonSource(Index.FIRST);
        selection.setSelection(Index.FIRST, SDataTypeFile.getInstance(), missing);
        try {
            selection.convertToComparisonSource(Index.FIRST);
            fail("A missing file must not become a source");
        } catch (final InvalidConversionException e) {
            // The reason names the missing path.
            assertTrue(e.getReasonInvalid().contains(missing.getPath()));
        }
        // After the failed conversion, FIRST has no source and the source list is empty, so the
        // earlier source was not kept.
        assertNull(selection.getComparisonSource(Index.FIRST));
        assertTrue(selection.getComparisonSources().isEmpty());
    }
}
