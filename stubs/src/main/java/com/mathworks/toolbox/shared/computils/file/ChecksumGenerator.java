// Stand-in for the host's utility library: file checksums.
package com.mathworks.toolbox.shared.computils.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

public final class ChecksumGenerator {
    private ChecksumGenerator() {
    }

    /** The CRC-32 of the file's whole content. */
    public static long getCRC32Checksum(File file) throws IOException {
        final CRC32 crc = new CRC32();
        final byte[] buffer = new byte[8192];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                crc.update(buffer, 0, n);
            }
        }
        return crc.getValue();
    }
}
