/*
 * Makes one Boolean determinant named CSTypeFolder when the class loads. Its analyzer checks a
 * source against the properties of a new CSTypeFolder and gives true only when the source has
 * every one. A type registered with it accepts folder sources.
 */
package com.mathworks.comparisons.register.determinant;

import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.analyze.CTDAnalyzerComparisonSourceProperties;
import com.mathworks.comparisons.source.type.CSTypeFolder;

/**
 * True when a source has every property of a folder.
 */
public final class CTypeDeterminantCSTypeFolder extends ComparisonTypeDeterminant<Boolean> {

    private static final CTypeDeterminantCSTypeFolder INSTANCE = new CTypeDeterminantCSTypeFolder();

    public static CTypeDeterminantCSTypeFolder getInstance() {
        return INSTANCE;
    }

    private CTypeDeterminantCSTypeFolder() {
        super("CSTypeFolder", Boolean.class, new CTDAnalyzerComparisonSourceProperties<CSTypeFolder>(new CSTypeFolder()));
    }
}
