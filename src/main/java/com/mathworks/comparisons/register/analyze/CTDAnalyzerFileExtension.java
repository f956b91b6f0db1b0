/*
 * Derives a file extension from a comparison source for use as a type determinant. getValue first
 * checks that the source carries every property of the file source type. It then takes the file
 * name from the readable-location File, falls back to the name property, and keeps the text after
 * the last period. Null is returned when the source is not file-like or no usable extension is
 * found.
 */
package com.mathworks.comparisons.register.analyze;

import com.mathworks.comparisons.register.ComparisonTypeDeterminantAnalyzer;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.source.type.CSTypeFile;

import java.io.File;

import org.apache.commons.lang.Validate;

/**
 * This class analyzes instances of the {@link ComparisonSource} - it is designed to return the 
 * extension of the file associated with the {@code ComparisonSource} - the {@code ComparisonSource} is
 * expected to have file-resembling properties.
 */
public class CTDAnalyzerFileExtension implements ComparisonTypeDeterminantAnalyzer<String> {
    public String getValue(ComparisonSource source) {
        Validate.notNull(source, "Comparison source should not be null");
        String fileName;
        String extension = null;
        if (source.hasProperties(new CSTypeFile().getProperties())) {
            fileName = getFileNameFromReadableLocationProperty(source);
            if (fileName == null) {
                fileName = getFileNameFromNameProperty(source);
            }
            if (fileName != null) {
                int lastPeriod = fileName.lastIndexOf('.');
                // A period at index 0 or as the last character gives no extension: ".bashrc" and
                // "data." both yield null, while "a.tar.gz" yields "gz".
                if (lastPeriod > 0 && lastPeriod < fileName.length() - 1){
                    extension = fileName.substring(lastPeriod + 1);
                }
            }
            // Refresh runs only for file-like sources, after both property reads have finished.
            source.refresh();
        }
        return extension;
    }

    private static String getFileNameFromReadableLocationProperty(ComparisonSource source){
        CSPropertyReadableLocation rl = CSPropertyReadableLocation.getInstance();
        Object value = null;
        // A runtime failure while reading the readable location is treated like a missing value,
        // so getValue falls back to the name property.
        try {
            value = source.getPropertyValue(rl);
        } catch(RuntimeException ex) {
            // no op
        }
        if (value == null) {
            return null;
        }
        // A non-null value of a type the property does not accept ends with IllegalStateException
        // rather than a ClassCastException at the cast.
        if (!rl.isAssignableFromValueType(value.getClass())) {
            throw new IllegalStateException("Readable location must be a \"File\"");
        }
        return ((File)value).getName();
    }

    private static String getFileNameFromNameProperty(ComparisonSource source){
        CSPropertyName fnp = CSPropertyName.getInstance();
        Object value = source.getPropertyValue(fnp);
        if (value == null) {
            return null;
        }
        // The name property must hold a String, checked the same way as the readable location
        // above.
        if (!fnp.isValueType(value.getClass())) {
            throw new IllegalStateException("Name must be a \"String\"");
        }
        return ((String)value);
    }
}
