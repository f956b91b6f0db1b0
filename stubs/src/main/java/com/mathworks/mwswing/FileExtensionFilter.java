// Stand-in for the host's file filter: accepts files with one of the given extensions (and, if asked, folders).
package com.mathworks.mwswing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class FileExtensionFilter extends FileFilter {
    private final String fDescription;
    private final List<String> fExtensions;
    private final boolean fAcceptFolders;

    /** Extensions are given without the dot; the description lists them. */
    public FileExtensionFilter(String description, List<String> extensions, boolean acceptFolders) {
        fExtensions = new ArrayList<>(extensions);
        fAcceptFolders = acceptFolders;
        StringBuilder patterns = new StringBuilder();
        for (String ext : fExtensions) {
            patterns.append(patterns.length() == 0 ? "" : ", ").append("*.").append(ext);
        }
        fDescription = description + " (" + patterns + ")";
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return fAcceptFolders;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : fExtensions) {
            if (name.endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return fDescription;
    }
}
