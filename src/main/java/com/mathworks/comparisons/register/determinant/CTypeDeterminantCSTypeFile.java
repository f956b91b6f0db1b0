/*
 * Makes one Boolean determinant named CSTypeFile when the class loads. Its analyzer checks a
 * source against the properties of a new CSTypeFile and gives true only when the source has all of
 * them. A type registered with it accepts file sources.
 */
package com.mathworks.comparisons.register.determinant;

import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.analyze.CTDAnalyzerComparisonSourceProperties;
import com.mathworks.comparisons.source.type.CSTypeFile;

/**
 * True when a source has every property of a file.
 */
public final class CTypeDeterminantCSTypeFile extends ComparisonTypeDeterminant<Boolean> {

    private static final CTypeDeterminantCSTypeFile INSTANCE = new CTypeDeterminantCSTypeFile();

    public static CTypeDeterminantCSTypeFile getInstance() {
        return INSTANCE;
    }

    private CTypeDeterminantCSTypeFile() {
        super("CSTypeFile", Boolean.class, new CTDAnalyzerComparisonSourceProperties<CSTypeFile>(new CSTypeFile()));
    }
}
