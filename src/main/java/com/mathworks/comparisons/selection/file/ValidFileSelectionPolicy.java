/*
 * Converts a chosen File into a LocalFileSource built from its absolute path, so a relative path
 * resolves against the process's working folder. A FileNotFoundException from the source becomes
 * an InvalidConversionException carrying a readable reason.
 */
package com.mathworks.comparisons.selection.file;

import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.ValidSourceSelectionPolicy;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.comparisons.util.ResourceManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Turns an existing file or folder into a local file source; a relative path is taken from the
 * working folder.
 */
public final class ValidFileSelectionPolicy implements ValidSourceSelectionPolicy<File> {

    @Override
    public ComparisonSource convertToComparisonSource(final File aFile) throws InvalidConversionException {
        // Both the stored file and the source's name use the absolute path, e.g. "a.txt" becomes
        // the working folder followed by "a.txt".
        final File file = aFile.getAbsoluteFile();
        try {
            return new LocalFileSource(file, file.getPath());
        } catch (final FileNotFoundException e) {
            // The message and the invalid object use the path as the caller gave it, not the
            // absolute one.
            final InvalidConversionException exception =
                    new InvalidConversionException(aFile, ResourceManager.format("exception.filenotfound", aFile.getPath()));
            exception.initCause(e);
            throw exception;
        }
    }
}
