/*
 * Drives a text report's two-way merge end to end on the host desktop, through shared helpers that
 * find the report, run code on the event dispatch thread and wait for conditions. Each test starts
 * a comparison of two temporary files and waits until the report's decorator has its actions
 * enabled before using them. One test fakes a finished merge and checks that closing asks first,
 * with Cancel keeping the report and Save closing it. The other runs Next, Merge and Save as
 * buttons would and checks the right file's new text. An After method closes any report left open.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import static com.mathworks.comparisons.main.ComparisonUtilitiesTest.findReport;
import static com.mathworks.comparisons.main.ComparisonUtilitiesTest.onEdt;
import static com.mathworks.comparisons.main.ComparisonUtilitiesTest.waitFor;
import static com.mathworks.comparisons.source.impl.TextMergeAwareComparisonSourceTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.comparisons.compare.concr.TextComparison;
import com.mathworks.comparisons.decorator.actionid.ActionIDNext;
import com.mathworks.comparisons.decorator.actionid.ActionIdMerge;
import com.mathworks.comparisons.decorator.actionid.ActionIdSaveRightFile;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.comparisons.gui.dialogs.resources.DialogResources;
import com.mathworks.comparisons.gui.report.ComparisonReport;
import com.mathworks.comparisons.main.ComparisonDriver;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.main.ComparisonUtilitiesTest;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two-way merge of a text report: merging and saving, and closing with unsaved merged text.
 */
public class HTMLTextReportDecoratorTest {

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    /**
     * Runs once for the class, before any test starts a comparison.
     */
    @BeforeClass
    public static void showReportsOnTheHostDesktop() {
        ComparisonUtilitiesTest.showReportsOnTheHostDesktop();
    }

    /**
     * Closing after each test keeps findReport from returning a previous test's report.
     */
    @After
    public void closeReport() throws Exception {
        ComparisonUtilitiesTest.closeReport();
    }

    @Test
    public void closingWithUnsavedMergedTextAsksFirst() throws Exception {
        ComparisonUtilities.startComparison(file("left.txt", "one\n"), file("right.txt", "two\n"));
        // Actions are used only once the report exists, has its central component and the
        // decorator says its actions are enabled.
        waitFor(() -> findReport() != null && findReport().getCentralComponent() != null
                && decorator().getActionsEnabledNotifier().get());
        final HTMLTextReportDecorator decorator = onEdt(HTMLTextReportDecoratorTest::decorator);

        // The page tells of a merge: the decorator takes the merged right text from the page.
        decorator.createMergeFinishedHandler().onSuccess(new MergeFinished(1, 0, 1, true));
        final Action save = decorator.getActionManager().getAction(ActionIdSaveRightFile.getInstance().getName());
        waitFor(save::isEnabled);

        close("option.cancel");
        // A half-second pause gives a close that wrongly went ahead time to finish before the
        // report is looked for.
        Thread.sleep(500);
        assertNotNull("Cancel keeps the report open", onEdt(ComparisonUtilitiesTest::findReport));

        close("option.save");
        // Answering Save lets the close finish, so the report disappears.
        waitFor(() -> findReport() == null);
    }

    @Test
    public void mergingTheSelectedDifferenceThenSavingWritesItToTheRightFile() throws Exception {
        // Right differs from left only in its second line: c against b.
        final File right = file("right.txt", "a\nc\nd\n");
        ComparisonUtilities.startComparison(file("left.txt", "a\nb\nd\n"), right);
        waitFor(() -> findReport() != null && findReport().getCentralComponent() != null
                && decorator().getActionsEnabledNotifier().get());
        final HTMLTextReportDecorator decorator = onEdt(HTMLTextReportDecoratorTest::decorator);

        // Next selects the page's first difference, Merge puts its left line in place of the right one.
        run(decorator.getActionManager().getAction(ActionIDNext.getInstance().getName()));
        // Merge takes b from the left, so the right side becomes a, b, d.
        run(decorator.getActionManager().getAction(ActionIdMerge.getInstance().getName()));
        final Action save = decorator.getActionManager().getAction(ActionIdSaveRightFile.getInstance().getName());
        run(save);

        // The report refreshes once the file is written.
        waitFor(() -> !save.isEnabled());
        // The right file now matches the left text, the single difference taken.
        assertEquals("a\nb\nd\n", FileUtils.readFileToString(right, StandardCharsets.UTF_8));
    }

    /** Waits for the action to be enabled, then runs it as its button does. */
    private static void run(final Action action) throws Exception {
        waitFor(action::isEnabled);
        // The action gets no event, and runs on the event dispatch thread as a button press would.
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
    }

    /**
     * Closes the report and answers its question with the button of that label.
     */
    private static void close(final String label) throws Exception {
        // Counted down once the handler clicks, so the test can tell a question was asked at all.
        final CountDownLatch answered = new CountDownLatch(1);
        // The handler is registered before close so it is in place when the question appears.
        answer(dialog -> {
            button(dialog, DialogResources.getString(label)).doClick();
            answered.countDown();
        });
        final ComparisonReport report = onEdt(ComparisonUtilitiesTest::findReport);
        SwingUtilities.invokeAndWait(report::close);
        // Waits up to 20 seconds; false means no dialog came to be answered.
        assertTrue("the report asked", answered.await(20, TimeUnit.SECONDS));
    }

    private static HTMLTextReportDecorator decorator() {
        final ComparisonDriver driver = (ComparisonDriver) findReport().getClientProperty("comparisonDriver");
        // The driver is stored on the report as a client property, and its plugin is the text
        // comparison holding the decorator.
        return (HTMLTextReportDecorator) ((TextComparison) driver.getDTClientPlugin()).getDecorator();
    }

    private static AbstractButton button(final Container container, final String text) {
        for (final Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            // Searches each child's subtree depth-first and returns the first button whose text
            // matches, or null.
            final AbstractButton button = child instanceof Container ? button((Container) child, text) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    private File file(final String name, final String text) throws Exception {
        final File file = fFolder.newFile(name);
        FileUtils.write(file, text, StandardCharsets.UTF_8);
        return file;
    }
}
