package com.mathworks.comparisons.scm;

import java.io.File;
import java.util.Map;

/**
 * One file taking part in a source-control comparison or merge, as the source-control tool
 * describes it.
 */
public interface FileInformation {

    File getFile();

    /**
     * @return the tool's descriptive properties of the file (such as its revision), by display
     *         name; empty if there are none
     */
    Map<String, String> getProperties();
}
