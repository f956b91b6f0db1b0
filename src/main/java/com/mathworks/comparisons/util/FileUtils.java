/*
 * Helpers that turn comparison sources into files and back, plus string edits on file names.
 * convertComparisonSourceToFile reads the readable-location property and fails with the source's
 * absolute name when no file is available. convertFileToComparisonSource builds a fresh register
 * holding the file selection policies on every call. The name helpers use only string operations
 * and touch no file system.
 */
package com.mathworks.comparisons.util;

import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.selection.datatype.SDataTypeFile;
import com.mathworks.comparisons.selection.file.FileSelectionPolicies;
import com.mathworks.comparisons.selection.impl.SelectionPoliciesRegisterImpl;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUtils {
    private FileUtils() { }

    public static File convertComparisonSourceToFile(ComparisonSource aSource) throws FileNotFoundException {
        File lFile = aSource.getPropertyValue(CSPropertyReadableLocation.getInstance(), new ComparisonSourcePropertyInfo[0]);

        if (lFile == null) {
            throw new FileNotFoundException(ResourceManager.format("exception.readfilefailure", (String)aSource.getPropertyValue(CSPropertyAbsoluteName.getInstance(), new ComparisonSourcePropertyInfo[0])));
        }

        return lFile;
    }

    public static ComparisonSource convertFileToComparisonSource(File aFile) throws InvalidConversionException {
        SelectionPoliciesRegister lRegister = SelectionPoliciesRegisterImpl.createNewRegister();
        lRegister.register(new FileSelectionPolicies());

        return lRegister.convertToComparisonSource(SDataTypeFile.getInstance(), aFile);
    }

    public static String stripFileExtension(String aFileName) {
        // A dot at index 0 is not treated as an extension separator, so ".project" stays whole,
        // "a.b.txt" becomes "a.b" and "name" is returned unchanged.
        int lDotPosition = aFileName.lastIndexOf('.');
        return (lDotPosition > 0) ? aFileName.substring(0, lDotPosition) : aFileName;
    }

    public static String appendExtensionIfNotExists(String aName, String aExtension) {
        // The name already has the extension when it ends with a dot and the extension. For
        // example "report.xml" with "xml" is returned unchanged, "reportxml" is not. The match is
        // case-sensitive.
        if( aName.endsWith("." + aExtension)){
            return aName;
        }
        return appendExtension(aName, aExtension);
    }

    public static String appendExtension(String aName, String aExtension) {
        StringBuilder lResultNameBuilder = new StringBuilder(aName);
        // A dot is added unless the name already ends with one. ("report","xml") gives
        // "report.xml", ("report.","xml") also gives "report.xml", and ("","xml") gives ".xml".
        if (aName.isEmpty() || (aName.length() - 1 != aName.lastIndexOf("."))) {
            lResultNameBuilder.append(".");
        }
        lResultNameBuilder.append(aExtension);
        return lResultNameBuilder.toString();
    }

    public static String removeTrailingDots(String aFileName) {
        StringBuilder lBuilder = new StringBuilder(aFileName);
        // Length is checked first so that an emptied builder ends the loop. "a.b.." becomes "a.b"
        // and "..." becomes an empty string.
        while ((0 != lBuilder.length()) && (lBuilder.length() - 1 == lBuilder.lastIndexOf("."))) {
            lBuilder.deleteCharAt(lBuilder.length() - 1);
        }
        return lBuilder.toString();
    }
}
