/*
 * Runs folder and zip comparisons end to end with a recording browser installed as the embedded
 * browser. Each entry's status is then rebuilt from the page file the browser was asked to load,
 * plus the table-cell updates it was sent. Every test goes through compare, which polls that
 * rebuilt view until no entry is queued or comparing. File-name filters live in the comparison
 * preferences, so setUp and tearDown empty them around every test, and tearDown also closes and
 * disposes the comparison that compare created.
 */
package com.mathworks.comparisons.compare.concr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.collection.impl.ZipFileCollection;
import com.mathworks.comparisons.compare.BasicSwapSidesAwareComparisonData;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLActionManager;
import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.list.filter.FileNameFilterDefinition;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.list.preference.ListComparisonFileNamePreferences;
import com.mathworks.comparisons.main.BasicComparisonServiceSet;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.param.parameter.CParameterIncludeSubfolders;
import com.mathworks.comparisons.param.parameter.CParameterServiceSet;
import com.mathworks.comparisons.param.parameter.CParameterSizesAndDatesOnly;
import com.mathworks.comparisons.param.parameter.CParameterUIExecutor;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.FileSourceCollection;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.toolbox.shared.computils.threads.WrappingExecutorService;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Folder and zip comparisons, each turned into its report page (shown by a browser that records
 * the page and the row updates pushed to it).
 */
public class ListComparisonTest {

    /**
     * A row id may be negative. DOTALL lets a row or cell span lines, and the lazy group stops at
     * the first closing tag, so rows are matched one at a time.
     */
    private static final Pattern ROW = Pattern.compile("<tr id=\"(-?\\d+)\">(.*?)</tr>", Pattern.DOTALL);
    private static final Pattern CELL = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL);
    /**
     * Matches a script call aimed at column 6, the seventh cell that readReport takes as the
     * result. It captures the row id and the JavaScript-escaped cell HTML.
     */
    private static final Pattern UPDATE = Pattern.compile("replace_table_cell\\(\"(-?\\d+)\",6, \"[^\"]*\",\"(.*?)\"\\);");

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    /**
     * Installed in setUp, so the comparison's page and scripts reach this recorder.
     */
    private final RecordingBrowser fBrowser = new RecordingBrowser();
    /**
     * Set by compare and released in tearDown. Each test runs compare at most once, so no earlier
     * comparison is left open.
     */
    private ListComparison fComparison;

    @Before
    public void setUp() {
        // Starts every test with no saved file-name filters, whatever an earlier run left behind.
        setFilters(Collections.emptyMap());
        ListComparisonUtilities.setTestEmbeddedBrowser(fBrowser);
    }

    @After
    public void tearDown() {
        ListComparisonUtilities.setTestEmbeddedBrowser(null);
        // Cleared again because enabledFileNameFiltersMarkMatchingEntriesFiltered saves filters to
        // the preferences.
        setFilters(Collections.emptyMap());
        // Still null when a test fails before compare assigns it.
        if (fComparison != null) {
            fComparison.close();
            fComparison.dispose();
        }
    }

    @Test
    public void foldersGiveTheStatusOfEachEntry() throws Exception {
        final File[] folders = makeFolders();
        // Without subfolders, sub/ is a single row, expected to read different because its inner
        // files differ.
        assertEquals(statuses("only in left", "only in right", "identical", "different", "different"),
                compare(folder(folders[0]), folder(folders[1]), false, false));
    }

    @Test
    public void includeSubfoldersListsTheSubfolderEntries() throws Exception {
        final File[] folders = makeFolders();
        // Statuses are keyed by entry name, so the nested file appears under its relative path
        // sub/inner.txt.
        final Map<String, String> statuses = compare(folder(folders[0]), folder(folders[1]), true, false);
        assertEquals("different", statuses.get("sub/inner.txt"));
        assertEquals("identical", statuses.get("same.txt"));
        assertEquals("only in right", statuses.get("onlyRight.txt"));
    }

    @Test
    public void sizesAndDatesOnlyComparesDatesNotContents() throws Exception {
        final File[] folders = makeFolders();
        // diff.txt now has equal size and date on both sides, though its bytes differ. same.txt
        // keeps equal bytes, but its right copy is one minute (60000 ms) older.
        new File(folders[1], "diff.txt").setLastModified(new File(folders[0], "diff.txt").lastModified());
        new File(folders[1], "same.txt").setLastModified(new File(folders[0], "same.txt").lastModified() - 60000);
        // The last argument, true, turns on sizes and dates only.
        final Map<String, String> statuses = compare(folder(folders[0]), folder(folders[1]), false, true);
        assertEquals("identical (sizes and dates)", statuses.get("diff.txt"));
        assertEquals("dates differ", statuses.get("same.txt"));
    }

    @Test
    public void zipArchivesGiveTheStatusOfTheirEntries() throws Exception {
        // The arguments after the name alternate entry name and content; b.txt is four bytes long
        // on both sides.
        final File left = zip("left.zip", "a.txt", "same", "b.txt", "left", "c.txt", "only");
        final File right = zip("right.zip", "a.txt", "same", "b.txt", "rght", "d.txt", "only");
        // The expected map holds exactly the four archive entries and no folder rows.
        final Map<String, String> statuses = compare(zipSource(left), zipSource(right), true, false);
        final Map<String, String> expected = new TreeMap<>();
        expected.put("a.txt", "identical");
        expected.put("b.txt", "different");
        expected.put("c.txt", "only in left");
        expected.put("d.txt", "only in right");
        assertEquals(expected, statuses);
    }

    @Test
    public void enabledFileNameFiltersMarkMatchingEntriesFiltered() throws Exception {
        final File[] folders = makeFolders();
        // c++(1).txt and cc1.txt exist only on the left.
        FileUtils.write(new File(folders[0], "c++(1).txt"), "x", StandardCharsets.UTF_8);
        FileUtils.write(new File(folders[0], "cc1.txt"), "x", StandardCharsets.UTF_8);
        final ListComparisonFilterState filters = new ListComparisonFilterState();
        // same.* is a wildcard pattern that covers same.txt.
        filters.add(new FileNameFilterDefinition("same.*"), false, true);
        filters.setEnabled(new FileNameFilterDefinition("same.*"), true);
        // Read as a regular expression, c++(1).txt would also match cc1.txt. The test expects
        // cc1.txt to stay unfiltered, so the filter must take these characters literally.
        filters.add(new FileNameFilterDefinition("c++(1).txt"), false, true);
        filters.setEnabled(new FileNameFilterDefinition("c++(1).txt"), true);
        // diff.txt is added but never enabled, so diff.txt still reads different.
        filters.add(new FileNameFilterDefinition("diff.txt"), false, true);
        // Writes the state to the preferences that setUp and tearDown clear.
        filters.saveToPreferences();

        // A fresh state reads the saved filters back. The equality check and the count of 3 show
        // that all three filters survived the round trip, the disabled one included.
        final ListComparisonFilterState read = new ListComparisonFilterState();
        assertEquals(filters, read);
        assertEquals(3, read.getFilters().size());

        // The comparison starts after the save and is expected to mark exactly the two enabled
        // matches as filtered.
        final Map<String, String> statuses = compare(folder(folders[0]), folder(folders[1]), false, false);
        assertEquals("filtered", statuses.get("same.txt"));
        assertEquals("filtered", statuses.get("c++(1).txt"));
        assertEquals("only in left", statuses.get("cc1.txt"));
        assertEquals("different", statuses.get("diff.txt"));
    }

    @Test
    public void cancelEndsThePendingFolderComparison() throws Exception {
        final File[] folders = makeFolders();
        // The page's cancel link is followed as soon as the sub-folder comparison starts.
        fBrowser.fOnComparing = () -> {
            // fPage is a file URI; the page's cancel link carries the token that cancelAsync
            // takes.
            final Matcher cancel = Pattern.compile("cancelAsync\\('([^']+)'\\)").matcher(
                    new String(Files.readAllBytes(Paths.get(new URI(fBrowser.fPage))), StandardCharsets.UTF_8));
            // Fails the test if the page has no cancel link by the time the first row turns
            // comparing.
            assertTrue(cancel.find());
            ListComparisonUtilities.cancelAsync(cancel.group(1));
            // This runs inside executeScript, so the cancel happens while the comparison is
            // pushing that update.
            return null;
        };
        // Only sub/ needs a sub-folder comparison, so only that row ends as not compared; the file
        // rows still settle.
        assertEquals(statuses("only in left", "only in right", "identical", "different", "not compared"),
                compare(folder(folders[0]), folder(folders[1]), false, false));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFilterWithARefusedCharacterIsRejected() {
        // The asterisk is accepted in same.* above, so the semicolon is what is refused here.
        new FileNameFilterDefinition("*.m;*.p");
    }

    /**
     * left: onlyLeft.txt, same.txt, diff.txt, sub/inner.txt; right: onlyRight.txt, same.txt,
     * diff.txt (same size, other bytes), sub/inner.txt (other bytes).
     */
    private File[] makeFolders() throws Exception {
        final File left = fFolder.newFolder("left");
        final File right = fFolder.newFolder("right");
        write(left, "onlyLeft.txt", "l");
        write(right, "onlyRight.txt", "r");
        write(left, "same.txt", "same");
        write(right, "same.txt", "same");
        write(left, "diff.txt", "abc");
        // abc and abd have the same length, so only their content tells them apart.
        write(right, "diff.txt", "abd");
        // FileUtils.write creates the missing sub folder before it writes the file.
        write(left, "sub/inner.txt", "x");
        write(right, "sub/inner.txt", "y");
        return new File[] {left, right};
    }

    private static Map<String, String> statuses(final String onlyLeft, final String onlyRight, final String same,
                                                final String diff, final String sub) {
        // The TreeMap keeps entries sorted by name, so a failed equality prints both maps in the
        // same order.
        final Map<String, String> expected = new TreeMap<>();
        expected.put("onlyLeft.txt", onlyLeft);
        expected.put("onlyRight.txt", onlyRight);
        expected.put("same.txt", same);
        expected.put("diff.txt", diff);
        expected.put("sub/", sub);
        return expected;
    }

    /**
     * Runs the comparison and waits for its page and for every pending row to be settled.
     *
     * @return the result shown for each entry, by entry name
     */
    private Map<String, String> compare(final ComparisonSource left, final ComparisonSource right,
                                        final boolean includeSubfolders, final boolean sizesAndDatesOnly) throws Exception {
        final ComparisonParameterSet parameters = new ComparisonParameterSetImpl();
        parameters.setValue(CParameterIncludeSubfolders.getInstance(), includeSubfolders);
        parameters.setValue(CParameterSizesAndDatesOnly.getInstance(), sizesAndDatesOnly);
        // Each comparison gets a fresh temporary folder for its services.
        parameters.setValue(CParameterServiceSet.getInstance(), new BasicComparisonServiceSet(fFolder.newFolder()));
        // UI work runs on its own single-thread executor, not on the test thread.
        parameters.setValue(CParameterUIExecutor.getInstance(), new WrappingExecutorService(Executors.newSingleThreadExecutor()));
        fComparison = new ListComparison(new BasicSwapSidesAwareComparisonData(Arrays.asList(left, right), parameters));
        fComparison.compareAndDisplay();

        // Polls for up to 20 seconds, every 50 ms, because the page and the row updates arrive
        // asynchronously.
        final long end = System.currentTimeMillis() + 20000;
        Map<String, String> statuses = null;
        while (System.currentTimeMillis() < end) {
            statuses = readReport();
            // Null means the page is not loaded yet. queued and comparing mark rows still pending,
            // so the report has settled only when neither status remains.
            if (statuses != null && !statuses.containsValue("queued") && !statuses.containsValue("comparing")) {
                return statuses;
            }
            Thread.sleep(50);
        }
        // Carries the last statuses read, or null if no page ever loaded, to show where the
        // comparison stalled.
        throw new AssertionError("The report did not settle: " + statuses);
    }

    /**
     * @return the result shown for each entry of the loaded page after the pushed updates, or
     *         null before the page is loaded
     */
    private Map<String, String> readReport() throws Exception {
        if (fBrowser.fPage == null) {
            return null;
        }
        // fPage holds a file URI, so the page is read back from disk as UTF-8.
        final String html = new String(Files.readAllBytes(Paths.get(new URI(fBrowser.fPage))), StandardCharsets.UTF_8);
        final Map<String, String> names = new TreeMap<>();
        final Map<String, String> results = new TreeMap<>();
        final Matcher row = ROW.matcher(html);
        while (row.find()) {
            final Matcher cell = CELL.matcher(row.group(2));
            final List<String> cells = new CopyOnWriteArrayList<>();
            while (cell.find()) {
                cells.add(text(cell.group(1)));
            }
            // A row with an empty first cell takes its name from the fourth cell, as entries found
            // only on the right do.
            names.put(row.group(1), cells.get(0).isEmpty() ? cells.get(3) : cells.get(0));
            // The seventh cell holds the result as it was rendered when the page was written.
            results.put(row.group(1), cells.get(6));
        }
        // Scripts are applied in the order they ran, so the last update to a row wins: queued,
        // then comparing, then identical leaves identical.
        for (final String script : fBrowser.fScripts) {
            final Matcher update = UPDATE.matcher(script);
            while (update.find()) {
                // The cell HTML arrives JavaScript-escaped inside the call; unescaping turns \"
                // back into a quote before text reads it.
                results.put(update.group(1), text(StringEscapeUtils.unescapeJavaScript(update.group(2))));
            }
        }
        final Map<String, String> statuses = new TreeMap<>();
        // Re-keys results from row id to entry name. If two rows share a name, the row whose id
        // sorts last wins.
        names.forEach((id, name) -> statuses.put(name, results.get(id)));
        return statuses;
    }

    /**
     * The text of a cell: its status, or its name without the link that opens the file.
     */
    private static String text(final String cell) {
        // A status span takes precedence over the rest of the cell. Any other cell loses all its
        // tags, e.g. <a href="...">same.txt</a> gives same.txt.
        final Matcher status = Pattern.compile("<span class=\"status[^\"]*\">(.*?)</span>").matcher(cell);
        return status.find() ? status.group(1) : cell.replaceAll("<[^>]*>", "").trim();
    }

    private void setFilters(final Map<?, ?> filters) {
        // setUp and tearDown pass an empty map here to reset the saved file-name filters.
        ComparisonPreferenceManager.getInstance().setValue(new ListComparisonFileNamePreferences(), filters);
    }

    private static ComparisonSource folder(final File folder) throws Exception {
        // The folder's own name labels the source.
        return new LocalFileSource(folder, folder.getName());
    }

    private static ComparisonSource zipSource(final File zip) throws Exception {
        // Wraps the zip's file source so it is read as a ZipFileCollection of entries.
        return new FileSourceCollection(new LocalFileSource(zip, zip.getName()), ZipFileCollection.class);
    }

    private static void write(final File folder, final String name, final String text) throws Exception {
        FileUtils.write(new File(folder, name), text, StandardCharsets.UTF_8);
    }

    private File zip(final String name, final String... entries) throws Exception {
        final File zip = fFolder.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries alternate name and content, so an odd count fails on the missing content.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                // Content is stored as UTF-8 bytes.
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // The try-with-resources block has already closed the stream, which finishes the zip file,
        // before the file is returned and read.
        return zip;
    }

    /**
     * Records the page loaded and the scripts run; scripts complete at once with an empty result.
     */
    private static class RecordingBrowser implements EmbeddedHTMLBrowser {
        /**
         * This field is volatile, and the script list is copy-on-write, because the test thread
         * polls them while other threads may write them.
         */
        private volatile String fPage;
        private final List<String> fScripts = new CopyOnWriteArrayList<>();
        /** Run once, when the first row turns "comparing". */
        private volatile Callable<Void> fOnComparing;

        @Override
        public Component getComponent() {
            // No component is needed, since nothing is shown.
            return null;
        }

        @Override
        public void load(final String page) {
            // Keeps only the last page loaded; readReport returns null until this is set.
            fPage = page;
        }

        @Override
        public ListenableFuture<String> executeScript(final String script) {
            // Recorded before the hook runs, so readReport still applies the update that triggered
            // the cancel.
            fScripts.add(script);
            // Read once into a local, so the null check and the call see the same value.
            final Callable<Void> onComparing = fOnComparing;
            if (onComparing != null && script.contains("comparing")) {
                // Cleared before the call, so the hook runs only once even if cancelling leads to
                // further comparing scripts.
                fOnComparing = null;
                try {
                    onComparing.call();
                } catch (Exception e) {
                    // An exception thrown by the hook becomes the script's failed result instead
                    // of propagating to the caller.
                    return Futures.immediateFailedFuture(e);
                }
            }
            // Every script completes at once with an empty string.
            return Futures.immediateFuture("");
        }

        @Override
        public HTMLActionManager getActionManager() {
            return null;
        }

        /**
         * Events are ignored; the tests read only the page and the scripts.
         */
        @Override
        public <E extends Event> void subscribe(final Class<E> event, final EventHandler<? super E> handler) {
        }

        @Override
        public <E extends Event> void unsubscribe(final Class<E> event, final EventHandler<? super E> handler) {
        }

        @Override
        public void close() {
        }

        @Override
        public void dispose() {
        }
    }
}
