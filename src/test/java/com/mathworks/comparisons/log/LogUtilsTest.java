/*
 * Checks that the comparison logger records a RejectedExecutionException passed to LogUtils.log
 * while the given executor is running, but not after that executor has shut down. The check works
 * by reading the log file the logger writes into a temporary folder.
 */
package com.mathworks.comparisons.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Level;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogUtilsTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void comparisonLogFileGetsWarningsButNotRejectionsAfterShutdown() throws Exception {
        File dir = fFolder.getRoot();
        // This logger writes to ComparisonLog0.log in the given folder, at WARNING and above.
        Logger logger = ComparisonLoggerFactory.getInstance().create(Level.WARNING, dir);
        ExecutorService executor = Executors.newSingleThreadExecutor();

        LogUtils.log(new RejectedExecutionException("while running"), executor, logger);
        // The same executor is passed to both calls; only its shutdown state differs between them.
        executor.shutdown();
        // Rejections at shutdown are expected and logged below WARNING only.
        LogUtils.log(new RejectedExecutionException("after shutdown"), executor, logger);
        logger.dispose();

        // The logger is disposed before its file is read.
        String log = new String(Files.readAllBytes(new File(dir, "ComparisonLog0.log").toPath()),
                                StandardCharsets.UTF_8);
        assertTrue(log.contains("while running"));
        // Only the record logged while the executor ran may appear in the file.
        assertFalse(log.contains("after shutdown"));
    }
}
