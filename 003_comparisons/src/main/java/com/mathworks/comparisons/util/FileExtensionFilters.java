/*
 * Static factories that each build a new file-chooser filter for a single extension (xml, html or
 * docx), pairing a display label with a one-element extension list and a true flag.
 */
package com.mathworks.comparisons.util;

import com.mathworks.mlwidgets.html.HTMLUtils;
import com.mathworks.mwswing.FileExtensionFilter;

public class FileExtensionFilters {
    private FileExtensionFilters() { }

    public static FileExtensionFilter createXMLFilter() {
        return new FileExtensionFilter(ResourceManager.getString("filefilter.xml"),
                                       java.util.Collections.singletonList("xml"),
                                       true);
    }

    public static FileExtensionFilter createHTMLFilter() {
        // The HTML label comes from the HTML utilities' resource bundle instead of this module's
        // ResourceManager.
        return new FileExtensionFilter(HTMLUtils.sRes.getString("filetype.html"),
                                       java.util.Collections.singletonList("html"),
                                       true);
    }

    public static FileExtensionFilter createDocxFilter() {
        return new FileExtensionFilter("Doc",
                java.util.Collections.singletonList("docx"),
                true);
    }
}
