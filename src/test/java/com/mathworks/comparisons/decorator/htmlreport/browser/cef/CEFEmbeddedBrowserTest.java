/*
 * Checks that loading a page from a folder whose name holds an apostrophe completes a second time,
 * by loading it on the test thread and then again on the browser's executor, waiting at most 20
 * seconds.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLBrowserUtils;
import com.mathworks.comparisons.gui.util.UIServiceSetAdaptor;
import com.mathworks.comparisons.main.BasicComparisonServiceSet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CEFEmbeddedBrowserTest {

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void aSecondLoadOfAPageInAFolderWithAnApostropheCompletes() throws Exception {
        // The apostrophe in the folder name ends up in the file URI passed to load.
        final File folder = fFolder.newFolder("it's");
        final File page = new File(folder, "report.html");
        FileUtils.write(page, "<html><body>x</body></html>", StandardCharsets.UTF_8);
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final EmbeddedHTMLBrowser browser = HTMLBrowserUtils.createBrowser(
                new UIServiceSetAdaptor(new BasicComparisonServiceSet(fFolder.newFolder()), executor));
        try {
            browser.load(page.toURI().toString());
            final Future<?> second = executor.submit(() -> browser.load(page.toURI().toString()));
            // get throws if the second load has not finished within 20 seconds, which fails the
            // test.
            second.get(20, TimeUnit.SECONDS);
        } finally {
            // shutdownNow interrupts a load still running so the executor thread does not outlive
            // the test.
            executor.shutdownNow();
        }
    }
}
