// Stand-in for the host's utility library: file helpers.
package com.mathworks.toolbox.shared.computils.file;

import java.io.File;
import java.io.IOException;

public final class FileUtil {
    private FileUtil() {
    }

    /** Joins the parts into one path, like MATLAB's fullfile. */
    public static File fullFile(String[] parts) {
        File file = new File(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            file = new File(file, parts[i]);
        }
        return file;
    }

    public static void makeDirIfItDoesNotExist(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException(com.mathworks.toolbox.shared.computils.file.resources.FileResources.getString("exception.mkdir", dir.getPath()));
        }
    }
}
