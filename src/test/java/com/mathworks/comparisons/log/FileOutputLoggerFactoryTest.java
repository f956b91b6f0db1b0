/*
 * Checks the file logger that FileOutputLoggerFactory makes with the prefix "review". A failed
 * future passed to LogUtils.logFutureException is written with its exception, and a successful one
 * leaves nothing in the file. A logger aimed at a folder that does not exist neither fails on a
 * SEVERE record nor creates that folder.
 */
package com.mathworks.comparisons.log;

import com.google.common.util.concurrent.Futures;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileOutputLoggerFactoryTest {

    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void aFailedFutureIsLoggedToTheFileAndASuccessfulOneIsNot() throws Exception {
        File dir = fFolder.getRoot();
        // Logs at WARNING and above into the temporary folder, which the rule deletes after the
        // test.
        Logger logger = new FileOutputLoggerFactory("review").create(Level.WARNING, dir);

        LogUtils.logFutureException(Futures.immediateFailedFuture(new IOException("disk full")), logger);
        LogUtils.logFutureException(Futures.immediateFuture("fine"), logger);
        logger.dispose();

        // The log file is named with the prefix followed by 0 and .log, and is read only after the
        // logger has been disposed.
        String log = new String(Files.readAllBytes(new File(dir, "review0.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.io.IOException: disk full"));
        // The successful future's value "fine" must not appear anywhere in the file.
        assertFalse(log.contains("fine"));
    }

    @Test
    public void aLogFileThatCannotBeOpenedDropsTheRecords() {
        // The target folder "missing" is never created, so the record has nowhere to go. Logging
        // to it must not throw, and afterwards the folder must still be absent.
        Logger logger = new FileOutputLoggerFactory("review").create(Level.WARNING, new File(fFolder.getRoot(), "missing"));
        logger.log(Level.SEVERE, "dropped");
        logger.dispose();
        assertFalse(new File(fFolder.getRoot(), "missing").exists());
    }
}
