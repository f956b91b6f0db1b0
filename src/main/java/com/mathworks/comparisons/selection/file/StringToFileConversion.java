/*
 * Turns user-typed path text into a File, trimming surrounding whitespace first.
 */
package com.mathworks.comparisons.selection.file;

import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.StringConversionPolicy;
import com.mathworks.comparisons.util.ResourceManager;

import java.io.File;

/**
 * Provides conversion from String representations of paths to File objects.
 */
public final class StringToFileConversion implements StringConversionPolicy<File> {

    @Override
    public File convert(String aString) throws InvalidConversionException {
        File convertedFile = null;
        String trimmedString;

        // Null or empty input yields null rather than an error; text such as "  a.m " becomes a
        // File for "a.m".
        if (aString != null && ((trimmedString = aString.trim()).length() > 0)) {
            convertedFile = new File(trimmedString);
        } else if (aString != null && (aString.length() > 0)) { // wasn't blank, but after trimming...
            // Only whitespace-only text, for example three spaces, reaches here and is rejected.
            throw new InvalidConversionException(aString, ResourceManager.getString("fileselectionpolicy.invalidpath"));
        }

        return convertedFile;
    }
}
