package com.mathworks.comparisons.register.determinant;

import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.analyze.CTDAnalyzerFileExtension;

/**
 * The extension of a file source, without the period; null for other sources.
 */
public final class CTypeDeterminantFileExtension extends ComparisonTypeDeterminant<String> {

    private static final CTypeDeterminantFileExtension INSTANCE = new CTypeDeterminantFileExtension();

    public static CTypeDeterminantFileExtension getInstance() {
        return INSTANCE;
    }

    private CTypeDeterminantFileExtension() {
        super("FileExtension", String.class, new CTDAnalyzerFileExtension());
    }
}
