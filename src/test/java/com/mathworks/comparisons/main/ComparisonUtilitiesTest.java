/*
 * End-to-end checks of ComparisonUtilities on the host desktop. Two binary files open a binary
 * report, and closing a child comparison leaves its parent's temp folder in place. A missing file
 * raises FileNotFoundException and opens no report, and the source selection dialog reports a
 * missing path and compares nothing. Reports and dialogs are found by walking Window.getWindows on
 * the event thread through onEdt, and waitFor polls a condition there until it holds. closeReport,
 * named, findReport, onEdt and waitFor are public static so other tests in the package can reuse
 * them.
 */
package com.mathworks.comparisons.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.comparisons.compare.concr.BinaryComparison;
import com.mathworks.comparisons.gui.report.ComparisonReport;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.param.parameter.ComparisonParameterParentTempDir;
import com.mathworks.comparisons.register.datatype.CDataTypeBinary;
import com.mathworks.comparisons.report.ComparisonReportGroup;
import com.mathworks.mlservices.MatlabDesktopServices;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComparisonUtilitiesTest {

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    @BeforeClass
    public static void showReportsOnTheHostDesktop() {
        // Adds the report group to the desktop once for the whole class, so the reports the tests
        // open have a group to appear in.
        MatlabDesktopServices.getDesktop().addGroup(ComparisonReportGroup.getInstance());
    }

    @After
    public void closeReports() throws Exception {
        // Runs after each test so that no report stays open into the next one, where findReport
        // would find it.
        closeReport();
    }

    /**
     * Closes the open report without asking about unsaved changes.
     */
    public static void closeReport() throws Exception {
        // The lookup runs on the event thread, since it walks Swing components.
        final ComparisonReport report = onEdt(ComparisonUtilitiesTest::findReport);
        if (report != null) {
            ((ComparisonDriver) report.getClientProperty("comparisonDriver")).setCloseWithoutAsking(true);
            SwingUtilities.invokeAndWait(report::close);
            // Returns only once no displayable window holds a report.
            waitFor(() -> findReport() == null);
        }
    }

    @Test
    public void twoFilesReachABinaryReport() throws Exception {
        // The two files differ only in their last byte.
        final File left = file("left.bin", 1, 2, 3);
        final File right = file("right.bin", 1, 2, 4);

        ComparisonUtilities.startComparison(left, right);

        // Waits until the report exists and has its central component, polling every 100 ms for up
        // to about 20 seconds.
        waitFor(() -> findReport() != null && findReport().getCentralComponent() != null);
        final ComparisonReport report = onEdt(ComparisonUtilitiesTest::findReport);
        final ComparisonDriver driver = (ComparisonDriver) report.getClientProperty("comparisonDriver");
        assertTrue(driver.getDTClientPlugin() instanceof BinaryComparison);
        // The report's name is the binary data type's name followed by "Comparison".
        assertEquals(CDataTypeBinary.getInstance().getName() + "Comparison", report.getName());
        assertNotNull(report.getCentralComponent());
    }

    @Test
    public void closingAChildComparisonKeepsTheParentsTempFolder() throws Exception {
        final File parentTemp = fFolder.newFolder("parentTemp");
        final ComparisonParameterSet parameters = new ComparisonParameterSetImpl();
        parameters.setValue(ComparisonParameterParentTempDir.getInstance(), parentTemp);
        // runComparison receives the parent temp folder through the parameter set. Closing the
        // report afterwards must not delete that folder.
        ComparisonUtilities.runComparison(file("left.bin", 1), file("right.bin", 2), parameters);
        waitFor(() -> findReport() != null && findReport().getCentralComponent() != null);
        closeReport();
        // The one-second pause gives any deletion started by the close time to happen before the
        // folder is checked.
        Thread.sleep(1000);
        assertTrue(parentTemp.exists());
    }

    @Test
    public void aMissingFileStartsNoComparison() throws Exception {
        try {
            // The FileNotFoundException must name the missing file.
            ComparisonUtilities.startComparison(new File(fFolder.getRoot(), "missing.bin"), file("right.bin", 1));
            fail("a missing file must not be compared");
        } catch (FileNotFoundException expected) {
            assertTrue(expected.getMessage().contains("missing.bin"));
        }
        // A half-second pause, so that a report opened in spite of the exception would have time
        // to appear before findReport runs.
        Thread.sleep(500);
        assertNull(onEdt(ComparisonUtilitiesTest::findReport));
    }

    @Test
    public void theSelectionDialogShowsAMissingPathAndComparesNothing() throws Exception {
        final String missing = new File(fFolder.getRoot(), "missing.bin").getPath();
        final String right = file("right.bin", 1).getPath();

        // Opens the source selection dialog with no files; the dialog is found by its window name
        // "SourceSelectionDialog".
        ComparisonUtilities.startEmptyComparison();
        waitFor(() -> findDialog() != null);
        final Window dialog = onEdt(ComparisonUtilitiesTest::findDialog);
        try {
            // Both combo boxes are set on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                ((JComboBox<?>) named(dialog, "FirstSelectionComboBox")).setSelectedItem(missing);
                ((JComboBox<?>) named(dialog, "SecondSelectionComboBox")).setSelectedItem(right);
            });
            // The error text must mention the missing path before the compare button is tried.
            waitFor(() -> ((JTextComponent) named(dialog, "ErrorTextComponent")).getText().contains(missing));

            final JButton compare = (JButton) named(dialog, "CompareButton");
            // After the click, the button must be disabled, the dialog still showing and no report
            // open.
            SwingUtilities.invokeAndWait(compare::doClick);
            Thread.sleep(500);
            assertFalse(compare.isEnabled());
            assertTrue(onEdt(dialog::isShowing));
            assertNull(onEdt(ComparisonUtilitiesTest::findReport));
        } finally {
            // The dialog is disposed in a finally block, so a failed assertion does not leave it
            // on screen for later tests.
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    /**
     * Writes each int as one byte, truncated by the cast, so 1, 2, 3 gives a three-byte file. The
     * file is created through the temporary folder rule and is deleted with that folder.
     */
    private File file(final String name, final int... bytes) throws Exception {
        final byte[] content = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            content[i] = (byte) bytes[i];
        }
        final File file = fFolder.newFile(name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Only a showing window whose name is "SourceSelectionDialog" counts.
     */
    private static Window findDialog() {
        for (final Window window : Window.getWindows()) {
            if (window.isShowing() && "SourceSelectionDialog".equals(window.getName())) {
                return window;
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks the component itself first, then its children in order, and
     * returns the first component with that name or null.
     */
    public static Component named(final Component component, final String name) {
        if (name.equals(component.getName())) {
            return component;
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                final Component found = named(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Skips windows that are not displayable, so a report in a disposed window counts as closed.
     * The callers here run it on the event thread through onEdt.
     */
    public static ComparisonReport findReport() {
        for (final Window window : Window.getWindows()) {
            final ComparisonReport report = window.isDisplayable() ? find(window) : null;
            if (report != null) {
                return report;
            }
        }
        return null;
    }

    /**
     * Returns the component itself if it is a report; otherwise it searches the component's
     * children depth-first and returns the first report found, or null.
     */
    private static ComparisonReport find(final Component component) {
        if (component instanceof ComparisonReport) {
            return (ComparisonReport) component;
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                final ComparisonReport report = find(child);
                if (report != null) {
                    return report;
                }
            }
        }
        return null;
    }

    /**
     * Runs the callable on the event thread and waits for it, with the one-element array carrying
     * the result out of the lambda. A checked exception is wrapped in IllegalStateException, which
     * invokeAndWait reports to the caller as an InvocationTargetException.
     */
    public static <T> T onEdt(final Callable<T> callable) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        final T value = (T) result[0];
        return value;
    }

    /**
     * Checks the condition on the event thread up to 200 times, 100 ms apart (about 20 seconds in
     * all), and fails with "timed out" if it never holds.
     */
    public static void waitFor(final Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }
}
