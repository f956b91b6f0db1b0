package com.mathworks.comparisons.opc;

import java.io.File;
import java.io.IOException;

/**
 * Reads the parts of an Open Packaging Conventions package (a zip file with a content-types part
 * and relationships, such as an Office document).
 */
public interface OPCReader {

    /**
     * The package's parts, in the reader's order.
     */
    Iterable<Part> getParts();

    interface Factory {
        OPCReader create(File file) throws IOException;
    }
}
