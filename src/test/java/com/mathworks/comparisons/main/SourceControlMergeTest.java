/*
 * Checks the four-file source-control merge that ComparisonUtilities.startComparison starts from
 * base, theirs, mine and target. The report compares theirs against a copy of mine, and clicking
 * Accept closes the report and writes the merged text to both target and mine. The test reuses the
 * report helpers of ComparisonUtilitiesTest and waits for the HTML text decorator to enable its
 * actions before reading the report.
 */
package com.mathworks.comparisons.main;

import static com.mathworks.comparisons.main.ComparisonUtilitiesTest.findReport;
import static com.mathworks.comparisons.main.ComparisonUtilitiesTest.named;
import static com.mathworks.comparisons.main.ComparisonUtilitiesTest.onEdt;
import static com.mathworks.comparisons.main.ComparisonUtilitiesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.comparisons.compare.concr.TextComparison;
import com.mathworks.comparisons.decorator.htmlreport.HTMLTextReportDecorator;
import com.mathworks.comparisons.gui.report.ComparisonReport;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The source-control merge of base, theirs, mine and target.
 */
public class SourceControlMergeTest {

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    @BeforeClass
    public static void showReportsOnTheHostDesktop() {
        ComparisonUtilitiesTest.showReportsOnTheHostDesktop();
    }

    @After
    public void closeReport() throws Exception {
        ComparisonUtilitiesTest.closeReport();
    }

    @Test
    public void theirsIsComparedWithACopyOfMineAndAcceptWritesTheTarget() throws Exception {
        final File theirs = file("theirs.txt", "a\nb\n");
        final File mine = file("mine.txt", "a\nc\n");
        // The target starts as a single conflict-marker line, so finding "a\nc\n" in it afterwards
        // shows that Accept overwrote it.
        final File target = file("target.txt", "<<<<<<< conflict\n");

        // Base holds only "a"; theirs adds "b" and mine adds "c" as the second line.
        ComparisonUtilities.startComparison(file("base.txt", "a\n"), theirs, mine, target);
        // Besides the report and its central component, waits for the decorator's actions-enabled
        // notifier, because the Accept button is later expected to be enabled.
        waitFor(() -> findReport() != null && findReport().getCentralComponent() != null
                && decorator(findReport()).getActionsEnabledNotifier().get());
        final ComparisonReport report = onEdt(ComparisonUtilitiesTest::findReport);

        // The title is cut from the path of theirs onward and split on " vs. ". The second side
        // names a file other than mine that holds mine's text.
        final String[] sides = report.getTitle().substring(report.getTitle().indexOf(theirs.getPath())).split(" vs. ");
        assertEquals(theirs.getPath(), sides[0]);
        assertNotEquals(mine.getPath(), sides[1]);
        assertEquals("a\nc\n", FileUtils.readFileToString(new File(sides[1]), StandardCharsets.UTF_8));

        // The Accept tool of the toolstrip's "accept" section.
        final Container section = (Container) onEdt(() -> named(SwingUtilities.getWindowAncestor(report), "accept"));
        final AbstractButton accept = (AbstractButton) section.getComponent(1);
        assertEquals("accept", accept.getName());
        assertTrue(accept.isEnabled());
        SwingUtilities.invokeAndWait(accept::doClick);

        // Accepting closes the report; afterwards both the target and mine hold mine's text.
        waitFor(() -> findReport() == null);
        assertEquals("a\nc\n", FileUtils.readFileToString(target, StandardCharsets.UTF_8));
        assertEquals("a\nc\n", FileUtils.readFileToString(mine, StandardCharsets.UTF_8));
    }

    /**
     * Reaches the decorator through the driver's plugin, which is cast to TextComparison. Any
     * other plugin type throws ClassCastException here.
     */
    private static HTMLTextReportDecorator decorator(final ComparisonReport report) {
        final ComparisonDriver driver = (ComparisonDriver) report.getClientProperty("comparisonDriver");
        return (HTMLTextReportDecorator) ((TextComparison) driver.getDTClientPlugin()).getDecorator();
    }

    /**
     * Creates the file through the temporary folder rule and writes the text as UTF-8.
     */
    private File file(final String name, final String text) throws Exception {
        final File file = fFolder.newFile(name);
        FileUtils.write(file, text, StandardCharsets.UTF_8);
        return file;
    }
}
