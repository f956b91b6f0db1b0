// Stand-in for the host's utility library: the comparisons folder under the system temp folder.
package com.mathworks.toolbox.shared.computils.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class ComparisonsTempDirManager {
    private ComparisonsTempDirManager() {
    }

    /** The shared folder, made if missing. */
    public static String getTempDir() {
        final File dir = new File(System.getProperty("java.io.tmpdir"), "comparisons");
        dir.mkdirs();
        return dir.getPath();
    }

    /** A new, empty folder of its own inside the shared folder. */
    public static File createTempDir() {
        try {
            return Files.createTempDirectory(new File(getTempDir()).toPath(), "comparison").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
