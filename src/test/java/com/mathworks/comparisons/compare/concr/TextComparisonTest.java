/*
 * Checks that a TextComparison's engine request and saved preferences follow the VIEW-tab steps
 * rather than the starting parameters, for text and for a detailed binary refresh. Each test
 * writes two temporary files as sources and builds a parameter set with its own service folder and
 * a single-thread UI executor. RecordingTextComparison overrides displayComparisonResult to queue
 * the engine's answer, and the test thread blocks on that queue before reading the recorded
 * request arguments. Each test disposes of its comparison at the end.
 */
package com.mathworks.comparisons.compare.concr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.comparisons.compare.BasicSwapSidesAwareComparisonData;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.main.BasicComparisonServiceSet;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.param.parameter.CParameterColumnsVisible;
import com.mathworks.comparisons.param.parameter.CParameterIgnoreWhitespace;
import com.mathworks.comparisons.param.parameter.CParameterServiceSet;
import com.mathworks.comparisons.param.parameter.CParameterShowDifferencesOnly;
import com.mathworks.comparisons.param.parameter.CParameterUIExecutor;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.comparisons.text.filter.IgnoreWhiteSpaceFilterDefinition;
import com.mathworks.comparisons.text.filter.TextComparisonFilterState;
import com.mathworks.comparisons.text.preference.CPreferenceColumnsVisible;
import com.mathworks.comparisons.text.preference.CPreferenceIgnoreWhitespace;
import com.mathworks.toolbox.shared.computils.threads.WrappingExecutorService;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine request of a text comparison, as the VIEW tab's options set it.
 */
public class TextComparisonTest {

    /**
     * JUnit gives each test a fresh folder for the sources and the service set, and deletes it
     * afterwards.
     */
    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void theRequestCarriesTheOptionsTheViewTabSet() throws Exception {
        // The two sides differ only in the run of spaces between a and b.
        final ComparisonSource left = file("left.txt", "a b\n");
        final ComparisonSource right = file("right.txt", "a  b\n");
        // The set starts at 80 columns with whitespace not ignored, so the 120 and the true
        // asserted later can only come from the VIEW-tab steps.
        final ComparisonParameterSet parameters = parameters();
        final RecordingTextComparison comparison = new RecordingTextComparison(
                new BasicSwapSidesAwareComparisonData(Arrays.asList(left, right), parameters));

        // The VIEW tab: the whitespace toggle, then a new column width.
        final TextComparisonFilterState filters = new TextComparisonFilterState(parameters);
        // The filter state is built over the same parameter set the comparison holds, and saving
        // it is what the preference checks below read back.
        filters.setEnabled(new IgnoreWhiteSpaceFilterDefinition(), true);
        filters.saveToPreferences();
        // The event carries old value 80 and new value 120, as a column-width change from the tab
        // would.
        comparison.createColumnsVisibleChangeListener().propertyChange(new PropertyChangeEvent(this, "value", 80, 120));

        comparison.compareAndDisplay();

        // The engine answers off the test thread, so poll waits up to 20 seconds for
        // displayComparisonResult; null means no answer came in time.
        final String page = comparison.fPages.poll(20, TimeUnit.SECONDS);
        assertNotNull("the engine answered", page);
        // The whole array is compared in order: the kind, both sources as given, and the width 120
        // taken from the event instead of the 80 in the parameters, with each trailing flag fixed.
        assertArrayEquals(new Object[] {"textdiff", left, right, 120, true, false, true}, comparison.getInputArgs());
        assertTrue(page.contains("textdiff") && page.contains("left.txt") && page.contains("right.txt"));
        // The preference manager is a process-wide singleton, so these values outlive this test
        // and are seen by any later test in the same JVM.
        assertEquals(Boolean.TRUE, ComparisonPreferenceManager.getInstance().getValue(CPreferenceIgnoreWhitespace.getInstance()));
        assertEquals(Integer.valueOf(120), ComparisonPreferenceManager.getInstance().getValue(CPreferenceColumnsVisible.getInstance()));
        comparison.dispose();
    }

    @Test
    public void aDetailedBinaryRefreshReadsItsFlagFromTheComparisonsParameters() throws Exception {
        final ComparisonSource left = file("left.bin", "x");
        final ComparisonSource right = file("right.bin", "y");
        final RecordingTextComparison comparison = new RecordingTextComparison(
                new BasicSwapSidesAwareComparisonData(Arrays.asList(left, right), parameters()));

        // Switching to detailed binary first is what turns the request kind from textdiff to
        // bindiff.
        comparison.doDetailedBinary();
        // The set passed here is empty, so the true at index 4 shows the flag is not read from it.
        comparison.compareAndDisplay(left, right, new ComparisonParameterSetImpl());

        assertNotNull(comparison.fPages.poll(20, TimeUnit.SECONDS));
        assertEquals("bindiff", comparison.getInputArgs()[0]);
        assertEquals(true, comparison.getInputArgs()[4]);
        comparison.dispose();
    }

    /**
     * Called once per comparison, so every comparison gets its own service folder and executor.
     */
    private ComparisonParameterSet parameters() throws Exception {
        final ComparisonParameterSet parameters = new ComparisonParameterSetImpl();
        parameters.setValue(CParameterColumnsVisible.getInstance(), 80);
        parameters.setValue(CParameterIgnoreWhitespace.getInstance(), false);
        parameters.setValue(CParameterShowDifferencesOnly.getInstance(), false);
        parameters.setValue(CParameterServiceSet.getInstance(), new BasicComparisonServiceSet(fFolder.newFolder()));
        parameters.setValue(CParameterUIExecutor.getInstance(), new WrappingExecutorService(Executors.newSingleThreadExecutor()));
        return parameters;
    }

    private ComparisonSource file(final String name, final String text) throws Exception {
        final File file = fFolder.newFile(name);
        FileUtils.write(file, text, StandardCharsets.UTF_8);
        // The page is later checked to contain these names.
        return new LocalFileSource(file, name);
    }

    /**
     * Keeps the engine's answers instead of showing them.
     */
    private static class RecordingTextComparison extends TextComparison {
        /**
         * The queue hands each page from the thread that calls displayComparisonResult to the test
         * thread blocked in poll.
         */
        private final BlockingQueue<String> fPages = new LinkedBlockingQueue<>();

        RecordingTextComparison(final ComparisonData data) {
            super(data);
        }

        /**
         * Exposes the inherited fInputArgs, the arguments the last engine request was built from.
         */
        Object[] getInputArgs() {
            return fInputArgs;
        }

        @Override
        protected void displayComparisonResult(final String result) {
            // Queuing instead of displaying means the test needs no window.
            fPages.add(result);
        }
    }
}
