/*
 * Holds the directory for comparison preferences, initialised from Prefs.getPropertyDirectory;
 * setup creates the directory on disk when it is missing.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.services.Prefs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

public class ComparisonsPreferenceDirectory {

    /**
     * Set when the class loads; the AtomicReference lets callers swap the directory that getPath
     * returns.
     */
    public static final AtomicReference<File> DIRECTORY = new AtomicReference<>(new File(Prefs.getPropertyDirectory()));

    private ComparisonsPreferenceDirectory() {
    }

    public static File getPath() {
        return DIRECTORY.get();
    }

    /**
     * Creates the directory and any missing parents; synchronized so concurrent calls do not race
     * on the existence check.
     */
    public static synchronized void setup() throws IOException {
        final File defaultFile = getPath();
        if (!defaultFile.exists()) {
            Files.createDirectories(defaultFile.toPath());
        }
    }
}
