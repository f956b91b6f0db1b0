/*
 * Writes base64 text to a file as its decoded bytes, creating missing parent directories first.
 * Files.write with no options creates the file or truncates an existing one, and invalid base64
 * makes decode throw IllegalArgumentException.
 */
package com.mathworks.comparisons.review;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SaveFileOnDisk {
    private String fFilePath;
    private String fTextFile;
    
    public SaveFileOnDisk(String filePath, String textFile) {
        fFilePath = filePath;
        fTextFile = textFile;
    }
    
    public void decodeFile() throws IOException {    
        Path path = Paths.get(fFilePath);
        Path parentDirectory = path.getParent();
        
        // A bare file name has no parent directory to create
        if (parentDirectory != null) {
            Files.createDirectories(parentDirectory);
        }
        Files.write(path, BaseEncoding.base64().decode(fTextFile));
    }
}
