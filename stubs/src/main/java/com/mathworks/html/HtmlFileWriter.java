// Stand-in for the host's HTML saver: writes a page's HTML to a file, optionally with a base element for its original location.
package com.mathworks.html;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class HtmlFileWriter {
    private final File fFile;
    private final String fHtml;
    private final String fLocation;
    private final boolean fAddBase;

    /** With addBase set, relative links of the saved page keep pointing at the original location. */
    public HtmlFileWriter(File file, String html, String location, boolean addBase) {
        fFile = file;
        fHtml = html;
        fLocation = location;
        fAddBase = addBase;
    }

    public void saveFile() throws IOException {
        String html = fHtml;
        int head = html.toLowerCase(Locale.ROOT).indexOf("<head>");
        if (fAddBase && fLocation != null && head >= 0) {
            html = html.substring(0, head + 6) + "<base href=\"" + fLocation + "\">" + html.substring(head + 6);
        }
        Files.write(fFile.toPath(), html.getBytes(StandardCharsets.UTF_8));
    }
}
